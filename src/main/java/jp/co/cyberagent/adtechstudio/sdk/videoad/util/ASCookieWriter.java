/*
 * Asks a server whether the host app should open a cookie-setting web page, and opens that page in
 * a browser if told to. execute moves the work off the main thread and stops early once a stored
 * preference flag is set. Otherwise it posts device and app parameters using the "JSON-POST-AES"
 * method, decrypts the Base64 reply into JSON and tests its "launch" and "URL" fields through
 * doOpenCookieRedirectURL. The browser is started back on the main thread, and only then is the
 * flag written, so a failed request, an unparsable reply or a non-web URL leaves the check to run
 * again on the next call.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.cyberagent.adtechstudio.libs.common.StreamUtil;
import jp.co.cyberagent.adtechstudio.libs.common.Util;
import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.crypt.Aes;
import jp.co.cyberagent.adtechstudio.libs.device.DeviceInfo;
import jp.co.cyberagent.adtechstudio.libs.lib.ByteArrayUtil;
import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;
import jp.co.cyberagent.adtechstudio.libs.preference.PreferenceUtil;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;

public class ASCookieWriter {

    public static void execute(final String appId, final String sdkSafariCheckUrl, final Context context) {
        ThreadUtil.RunOnOtherTread(new Runnable() {
            @Override
            public void run() {
                // The flag is read on the worker thread before any network use, so once a URL has
                // been opened no further request is sent.
                if (!isOpenedRedirectURL(context)) {
                    HashMap params = createParams(appId, context);

                    SGConnection.asyncMethod("JSON-POST-AES", sdkSafariCheckUrl, params, 5000f, new ResponseCallback() {
                        @Override
                        public void completionBlock(String statusCode, BufferedInputStream receiveData, Map<String, List<String>> headerFields) {
                            super.completionBlock(statusCode, receiveData, headerFields);

                            byte[] byteArray = StreamUtil.inputStream2ByteArray(receiveData);
                            // The reply body is read as text, then Base64-decoded and
                            // AES-decrypted with the fixed key and IV before it is parsed as JSON.
                            String jsonString =  Aes.decryptBase64(ByteArrayUtil.ex2String(byteArray), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");

                            // A JSONException, including one from a missing "launch" or "URL" key,
                            // is swallowed, so a malformed reply just ends the attempt without
                            // setting the flag.
                            try {
                                JSONObject json = new JSONObject(jsonString);
                                String canGetCookie = json.getString("launch");
                                final String cookieRedirectUrl = json.getString("URL");

                                if (doOpenCookieRedirectURL(cookieRedirectUrl, canGetCookie)) {

                                    // Starting an activity is done on the main thread, and the URL
                                    // from the reply is URL-decoded before it is parsed into a
                                    // Uri.
                                    ThreadUtil.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cookie書き込み用のURLを開く
                                            String urlString = StringUtil.urldecode(cookieRedirectUrl);
                                            Uri uri = Uri.parse(urlString);
                                            if (isWebUri(uri)) {
                                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                                // FLAG_ACTIVITY_NEW_TASK is needed to start an
                                                // activity from a context that may not be an
                                                // Activity, and CATEGORY_BROWSABLE restricts targets
                                                // to those that accept browser links.
                                                i.addCategory(Intent.CATEGORY_BROWSABLE);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(i);
                                                // The flag is written only after startActivity
                                                // returns, so an exception from startActivity leaves
                                                // it unset.
                                                setIsOpenedRedirectURL(true, context);
                                            }
                                            ThreadUtil.removeRunnable(this);
                                        }
                                    });
                                }


                            } catch (JSONException e) {

                            }

                        }
                    });

                    ThreadUtil.removeRunnable(this);
                }
            }
        });
    }

    /**
     * Only http and https schemes pass, compared case-insensitively; a null Uri or one with no
     * scheme gives false, so links such as "market:" or "intent:" are never launched.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Gives true only when launch is exactly "true" (case-sensitive) and the URL is non-null and
     * non-empty; for example, "TRUE" or "1" gives false.
     */
    protected static boolean doOpenCookieRedirectURL(String cookieRedirectUrl, String canGetCookie) {
        return "true".equals(canGetCookie) && cookieRedirectUrl != null && !cookieRedirectUrl.equals("");
    }

    /**
     * A null appId is sent as an empty string, and idfa is the first element of the array returned
     * by DeviceInfo.getAdversitingInfo.
     */
    protected static HashMap<String, Object> createParams(String appId, Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("osType", "android");
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("sdkVer", "1.1.0");
        params.put("bId", context.getPackageName());
        params.put("appId", appId == null ? "" : appId);
        params.put("appVer", String.valueOf(Util.getAppVersionCode(context)));
        params.put("idfa", DeviceInfo.getAdversitingInfo(context)[0]);
        return params;
    }

    protected static void setIsOpenedRedirectURL(boolean isOpened, Context context) {
        // The flag is stored under a fixed key in the "asvideopref" preference file, which
        // isOpenedRedirectURL reads back.
        PreferenceUtil.setBoolean("jp.co.app.isOpenedRedirectURL", isOpened, "asvideopref" , context);
    }

    protected static boolean isOpenedRedirectURL(Context context) {
        return PreferenceUtil.getBoolean("jp.co.app.isOpenedRedirectURL", "asvideopref" , context);
    }



}
