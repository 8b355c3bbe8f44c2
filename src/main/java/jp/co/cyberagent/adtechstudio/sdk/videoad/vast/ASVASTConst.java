/*
 * Shared constants for the VAST video-ad code: the AES key and IV that decide whether ad calls are
 * encrypted, the service and playType values that an Extension is checked against, the VAST
 * tracking event names, the URL placeholder that is replaced with a duration, and default strings
 * for button text, sound setting and orientation.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

/*
VASTに対応した動画広告を再生する際の広告に対する設定
 */
public class ASVASTConst {
    /**
     * Mutable, unlike the other fields. ASVASTAdCall.canAesForAdCall encrypts requests and
     * decrypts responses only when both this key and the IV below are non-empty.
     */
    public static String AS_VIDEO_AD_SDK_KEY = "";
    public static String AS_VIDEO_AD_SDK_IV = "";


    /*
    VASTタイプの動画広告をターゲットに配信するサービス名の属性名
     */
    public static final String ASVAST_EXTENSION_SERVICE = "service";

    /*
    サービス名 LODEO
     */
    public static final String ASVAST_EXTENSION_SERVICE_LODEO = "lodeo";
    /*
    サービス名 AP11
     */
    public static final String ASVAST_EXTENSION_SERVICE_AP11 = "ap11";
    /*
     再生タイプの属性名.
     */
    public static final String ASVAST_EXTENSION_PLAY_TYPE = "playType";


    /*
    全画面で自動再生される.
     */
    public static final String ASVAST_EXTENSION_PLAY_TYPE_FULL = "full";
    /*
    対象のワードが画像内で表示される場合に動画が再生される.
     */
    public static final String ASVAST_EXTENSION_PLAY_TYPE_BANNER = "banner";

    /**
     * TrackingEvent type "creativeView".
     */
    public static final String TRACKING_EVENT_TYPE_creativeView = "creativeView";
    /**
     * TrackingEvent type "start".
     */
    public static final String TRACKING_EVENT_TYPE_start = "start";
    /**
     * TrackingEvent type "firstQuartile".
     */
    public static final String TRACKING_EVENT_TYPE_firstQuartile = "firstQuartile";
    /**
     * TrackingEvent type "midpoint".
     */
    public static final String TRACKING_EVENT_TYPE_midpoint = "midpoint";
    /**
     * TrackingEvent type "thirdQuartile".
     */
    public static final String TRACKING_EVENT_TYPE_thirdQuartile = "thirdQuartile";
    /**
     * TrackingEvent type "complete".
     */
    public static final String TRACKING_EVENT_TYPE_complete = "complete";
    /**
     * TrackingEvent type "pause".
     */
    public static final String TRACKING_EVENT_TYPE_pause = "pause";
    /**
     * TrackingEvent type "resume".
     */
    public static final String TRACKING_EVENT_TYPE_resume = "resume";
    /**
     * TrackingEvent type "mute".
     */
    public static final String TRACKING_EVENT_TYPE_mute = "mute";
    /**
     * TrackingEvent type "unmute".
     */
    public static final String TRACKING_EVENT_TYPE_unmute = "unmute";
    /**
     * TrackingEvent type "fullscreen".
     */
    public static final String TRACKING_EVENT_TYPE_fullscreen = "fullscreen";
    /**
     * TrackingEvent type "closeLinear".
     */
    public static final String TRACKING_EVENT_TYPE_closeLinear = "closeLinear";
    /**
     * TrackingEvent type "progress".
     */
    public static final String TRACKING_EVENT_TYPE_progress = "progress";

    /**
     * 戻るボタン click ID.
     */
    public static final String ASVAST_CUSTOM_CLICK_ID_BACK = "back";

    /**
     * ASVASTExtension.sendRewardEventOnlyOnce maps this placeholder to the playback position as a
     * time string. It passes the map, together with the key list ASVAST_REPLACE_KEYS, to
     * ASVASTUtil.createURLStringWithParams to build the conversion URL.
     */
    public final static String ASVAST_REPLACE_KEYS_DURATION = "${duration}";
    public final static String[] ASVAST_REPLACE_KEYS = new String[]{
            ASVAST_REPLACE_KEYS_DURATION
    };

    /**
     * LPボタンテキスト デフォルト.
     */
    public static final String LP_BUTTONTEXT_DEFAULT = "もっと見る";

    /**
     * default.
     */
    public static final String ASVAST_SOUND_SETTING_DEFAULT = "default";
    /**
     * ASVASTExtension uses ASVAST_SOUND_SETTING_DEFAULT when the soundSetting attribute is
     * missing. Otherwise it stores the attribute text as given, so the value may or may not match
     * one of these constants.
     */
    public static final String ASVAST_SOUND_SETTING_ON = "ON";
    public static final String ASVAST_SOUND_SETTING_OFF = "OFF";

    /**
     * ORIENTATION_AUTO is the value ASVASTExtension stores when the orientation attribute is
     * absent.
     */
    public static final String ORIENTATION_AUTO = "auto";
    public static final String ORIENTATION_PORTLATIO = "portrait";
    public static final String ORIENTATION_PORTLATIO_UPSIDE_DOWN = "portraitUpsideDown";
    public static final String ORIENTATION_LANDSCAPE_LEFT = "landscapeLeft";
    public static final String ORIENTATION_LANDSCAPE_RIGHT = "landscapeRight";
}
