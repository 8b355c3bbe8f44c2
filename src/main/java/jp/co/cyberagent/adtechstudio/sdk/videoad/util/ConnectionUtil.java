/*
 * Builds the key-value maps sent with ad requests. createOSParams gathers country, language,
 * carrier and active network details, and commonRequestParams gathers the advertising ID, opt-out
 * value, device model, OS, SDK and app versions, and package name.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.common.Util;
import jp.co.cyberagent.adtechstudio.libs.device.DeviceInfo;

public class ConnectionUtil {
	
	public static HashMap<String, Object> createOSParams(Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("country", DeviceInfo.getCountry());
		params.put("lang", DeviceInfo.getLang());
		params.put("carrier", DeviceInfo.getCarrier(context));
		// With no active network both network fields are empty strings; otherwise the numeric type
		// and subtype are sent as decimal text, so type 1 becomes "1".
		NetworkInfo infoMobile = DeviceInfo.getNetworkInfoActive(context);
		params.put("activeNetworkType", infoMobile == null ? "": infoMobile.getType() + "");
		params.put("activeNetworkSubType", infoMobile == null ? "": infoMobile.getSubtype() + "");		
		return params;
	}
	
	public static HashMap<String, Object> commonRequestParams(Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// The first element of the returned array is sent as idfa and the second as optout.
		final String[] idfaAndOptOut = DeviceInfo.getAdversitingInfo(context);
		final String idfaString = idfaAndOptOut[0];
		final String optOutString = idfaAndOptOut[1];
		
		params.put("idfa", idfaString);
		params.put("optout", optOutString);
		params.put("hardVer", Build.MODEL);
		params.put("osType", "android");
		params.put("osVer", Build.VERSION.RELEASE);
		params.put("sdkVer", "1.1.0");
		params.put("appVer", String.valueOf(Util.getAppVersionCode(context)));
		String packageName = context.getPackageName();
		params.put("bId", packageName);
		
		return params;
	}

}
