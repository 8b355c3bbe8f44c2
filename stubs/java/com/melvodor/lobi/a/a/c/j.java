/*
 * Stand-in for Lobi core's obfuscated API client class j: just what RequestRunnable calls.
 */
package com.melvodor.lobi.a.a.c;

import java.util.HashMap;
import java.util.Map;

public class j {

	public interface a {
	}

	public static Map<String, String> a() {
		return new HashMap<String, String>();
	}

	public static void a(int method, String path, Map<String, String> params, aa callback) {
	}
}
