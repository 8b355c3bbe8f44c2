/*
 * Builds the parameter map that ASVASTAdCall sends: common request parameters, the ad spot and app
 * identifiers, the ad count, whether music is playing, OS parameters and the VAST ad IDs to
 * exclude, with caller extras merged last.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.audio.AudioUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.util.ConnectionUtil;

public class ASVASTAdCallParameterSupport {
    protected static HashMap<String, Object> createAdCallParams(int adCount, String adSpotId, String appId, ArrayList<ASVideoAd> excludeVideoAds, HashMap<String, Object> extraParams, Context context) {
        HashMap<String, Object> params = ConnectionUtil.commonRequestParams(context);
        params.put("appId", appId);
        params.put("adSpotId", adSpotId);
        params.put("count", String.valueOf(adCount));
        AudioManager audioManager = AudioUtil.getAudioManager(context);
        // The count and this flag are stored as strings, for example "3" and "false", not as
        // numbers or booleans.
        String isActive = audioManager.isMusicActive() ? "true" : "false";
        params.put("isMusicActive", isActive);
        HashMap<String, Object> osParams = ConnectionUtil.createOSParams(context);
        params.put("os_params", osParams);
        ArrayList<String> excludeAdIDs = exVideoAds2AdIDs(excludeVideoAds);
        params.put("excludeKeys", excludeAdIDs);
        if (extraParams != null) {
            // Extras are merged last, so a key such as "count" or "appId" in extraParams replaces
            // the value set above.
            params.putAll(extraParams);
        }

        return params;
    }

    /**
     * A null exclude list gives an empty list. Each ad's VASTAdID is looked up in ASVASTAd.adMap
     * by videoAdID, which adCall fills when it accepts an ad.
     */
    private static ArrayList<String> exVideoAds2AdIDs(ArrayList<ASVideoAd> excludeVideoAds) {
        ArrayList<String> ret = new ArrayList<String>();
        if(excludeVideoAds != null) {
            for (ASVideoAd videoAd : excludeVideoAds) {
                ASVASTAd asvastAd = ASVASTAd.adMap.get(videoAd.videoAdID);
                ret.add(asvastAd.VASTAdID);
            }
        }
        return ret;
    }
}
