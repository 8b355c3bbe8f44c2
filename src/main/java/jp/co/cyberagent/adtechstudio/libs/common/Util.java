/*
 * Reads this app's own version code from the package manager.
 */
package jp.co.cyberagent.adtechstudio.libs.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
