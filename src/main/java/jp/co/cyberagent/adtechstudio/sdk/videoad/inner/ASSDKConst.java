/*
 * Holds the SDK's fixed strings in one class: request parameter names and one parameter value, a
 * preference file name and key, a broadcast action and extra key, a cache directory name, a
 * version string and a check address. Every member is static, and all but adCall are final, so
 * callers read them without creating an instance.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

public class ASSDKConst {
	
	// クッキーリダイレクト機能関係const
	public final static String SDK_URL_PARAMETER_NAME_COOKIE_REDIRECT_URL = "URL";
	public final static String SDK_Common_URL_PARAMETER_NAME_CAN_GET_COOKIE = "launch";
	public final static String SDK_Userdefaults_key_isOpenedRedirectURL = "jp.co.app.isOpenedRedirectURL";
	
	/**
	 * The action string is the same text as the constant's own name.
	 */
	public final static String SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL = "SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL";
	
	//LocalBroadcastManagerでSenderのHashCodeパラメータ格納用
	public final static String SDK_LOCAL_BROADCAST_SENDER_HASH_CODE = "SDK_LOCAL_BROADCAST_SENDER_HASH_CODE";

	// SDKバージョン
	public static final String SDK_Version 		= "1.1.0";
	
	/**
	 * A single directory name with no separators, not a full path.
	 */
	public static final String SDK_CACHE_DIR_NAME_VIDEO_CACHE = "vcache";

	// UserDefault用の名前
	public static final String preferencename= "asvideopref";

	/**
	 * This is the only non-final member. Being static and mutable, one value is shared across the
	 * process, and any code can overwrite it at runtime.
	 */
	public static String adCall="";
		
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_sdk_ver			= "sdkVer";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_os_type			= "osType";
	/**
	 * Unlike the names around it, this constant holds a parameter value, not a parameter name.
	 */
	public final static String SDK_Common_REQUEST_URL_PARAMETER_VALUE_OS_TYPE_Android	= "android";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_os_ver				= "osVer";

	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_app_BundleId		= "bId";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_appVer				= "appVer";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_appId				= "appId";//ApplicationIdのこと
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_adSpotId				= "adSpotId";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_lang				= "lang";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_country			= "country";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_carrier			= "carrier";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_hard_ver			= "hardVer";

	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_IDFA				= "idfa";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_IDFA_OPTOUT		= "optout";

	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_activenetworktype	 = "activeNetworkType";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_activenetworksubType = "activeNetworkSubType";

	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_IS_MUSIC_ACTIVE	= "isMusicActive";

	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_count	= "count";
	public final static String SDK_Common_REQUEST_URL_PARAMETER_NAME_excludeKeys	= "excludeKeys";
	
	public static final String SDK_Safari_check_url = "http://api.videoads.example/app/info";
}
