/*
 * Stand-in for Lobi core's ProfileValue: a user's profile as Lobi's API answers it (JSON).
 */
package com.melvodor.lobi.libnakamap.value;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileValue {

	private final JSONObject mJson;

	public ProfileValue(JSONObject json) {
		mJson = json;
	}

	public JSONArray getRankings() {
		return mJson.optJSONArray("rankings");
	}
}
