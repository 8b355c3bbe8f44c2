/*
 * Static queries for device and environment facts: screen aspect ratio, default-locale country and
 * language, network operator name, active network and advertising info. Each call asks the system
 * again, and nothing is cached.
 */
package jp.co.cyberagent.adtechstudio.libs.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class DeviceInfo {

	public static float getAspectRatio(int width, int height) {
		// The cast before dividing keeps the fraction, so 1920 / 1080 gives about 1.78 rather than
		// 1; a zero height gives infinity or NaN instead of an exception.
		return (float) width / height;
	}

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCarrier(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public static NetworkInfo getNetworkInfoActive(Context context) {
		// Returns null when no network is active.
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/**
	 * 広告ID とオプトアウト("true"/"false")。取れなければ空のID
	 */
	public static String[] getAdversitingInfo(Context context) {
		try {
			AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return new String[] { info.getId(), String.valueOf(info.isLimitAdTrackingEnabled()) };
		} catch (Exception e) {
			// The fallback keeps the same two-slot shape, with an empty id and opt-out "false", so
			// callers can index both slots either way.
			return new String[] { "", "false" };
		}
	}
}
