/*
 * Debug logging is gated by a flag that is set from the app's debuggable bit; until init runs,
 * nothing is logged.
 */
package jp.co.cyberagent.adtechstudio.libs.dev;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * デバッグログ。debuggableなアプリのときだけ出す
 */
public class DLOG {

	private static boolean _enabled = false;

	public static void init(Context context) {
		_enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String message) {
		if (_enabled)
			Log.d("DLOG", String.valueOf(message));
	}
}
