/*
 * Stand-in for Google Play services' AdvertisingIdClient: answers as a device whose user limited ad tracking
 * (a zeroed advertising id).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		return new Info();
	}

	public static class Info {

		public String getId() {
			return "00000000-0000-0000-0000-000000000000";
		}

		public boolean isLimitAdTrackingEnabled() {
			return true;
		}
	}
}
