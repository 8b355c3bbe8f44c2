/*
 * Stand-in for the Metaps ad SDK's Factory (offer wall). It logs what it is asked to do under the tag
 * "MetapsSDK" and grants no points by itself: points reach the Receiver only by a caller's own call.
 */
package net.metaps.sdk;

import android.app.Activity;
import android.util.Log;

public class Factory {

	public static void initialize(Activity activity, Receiver receiver, String appId, int mode) throws Exception {
		Log.i("MetapsSDK", "initialize " + activity.getClass().getName() + " " + receiver.getClass().getName() + " " + appId + " " + mode);
	}

	public static void runInstallReport() throws Exception {
		Log.i("MetapsSDK", "runInstallReport");
	}

	public static void launchOfferWall(Activity activity, String endUserId, String scenario) throws Exception {
		Log.i("MetapsSDK", "launchOfferWall " + endUserId + " " + scenario);
	}
}
