/*
 * Stores and reads boolean flags in a named, app-private shared-preferences file.
 */
package jp.co.cyberagent.adtechstudio.libs.preference;

import android.content.Context;

public class PreferenceUtil {

	public static void setBoolean(String key, boolean value, String prefsName, Context context) {
		// apply writes to disk in the background, but a following getBoolean already sees the new
		// value.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(String key, String prefsName, Context context) {
		// A key that was never stored reads as false.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
