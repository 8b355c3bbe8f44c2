/*
 * Stand-in for Lobi core's PathRouter, which opens Lobi's screens by path. Lobi's screens are not here:
 * it logs the path and the extras under the tag "PathRouter".
 */
package com.melvodor.lobi.libnakamap.components;

import android.os.Bundle;
import android.util.Log;

public class PathRouter {

	public static void startPath(Bundle input) {
		StringBuilder sb = new StringBuilder("startPath ").append(input.getString("path"));
		for (String key : input.keySet()) {
			if (!"path".equals(key))
				sb.append(' ').append(key).append('=').append(input.get(key));
		}
		Log.i("PathRouter", sb.toString());
	}
}
