/*
 * Static helpers that read the app's identity from the Cocos2d-x activity's base context through
 * the package manager.
 */
package jp.ixratra.AdSeek;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdSeek {

	public static String getVersionNo() {
		Activity me = (Activity) Cocos2dxActivity.getContext();
		PackageManager pm = me.getBaseContext().getPackageManager();

		// If the package lookup throws NameNotFoundException, the stack trace is printed and this
		// empty string is returned.
		String version = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(me.getBaseContext()
					.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public static String getUniqueId() throws PackageManager.NameNotFoundException {
		Activity me = (Activity) Cocos2dxActivity.getContext();
		@SuppressWarnings("unused")
		PackageManager pm = me.getBaseContext().getPackageManager();

		// The package name is what serves as the unique id.
		return me.getBaseContext().getPackageName();
	}
}
