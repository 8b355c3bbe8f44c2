/*
 * Holds one parsed VAST ad and turns it into an ASVideoAd for display. The constructor reads the
 * ad's id, impressions, first Linear, first MediaFile and extension, then copies the extension's
 * display settings into flat fields and builds videoAd. If the extension names a destination VAST
 * URL, it fetches and parses that document asynchronously into vastDestination and the shared
 * static adMap. Any exception during construction sets _hasError, which makes isValid return
 * false. Cached paths set elsewhere make getVideoURL and getTriggerURL prefer local copies.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.common.StreamUtil;
import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.lib.ByteArrayUtil;
import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;

import org.w3c.dom.Node;

/**
 * VASTでパースした後の構造体
 *
 */
public class ASVASTAd extends ASVASTInLineParser {
    /**
     * This is a shared registry keyed by videoAdID, and getVASTAd finds an ad only if it was put
     * here.
     */
    public static HashMap<String, ASVASTAd> adMap = new HashMap<String, ASVASTAd>();
    /**
     * This is assigned from the asynchronous callback, so it stays null until that request
     * completes, and also when the fetched document yields no ads.
     */
    public ASVASTAd vastDestination;

    public String videoAdID;
    public String VASTAdID;

    public Drawable triggerImgDrawable;
    public String triggerImgLocalPathString;
    public Drawable batsuButtonImageDrawable;
    public Drawable lpButtonBackgroundImageDrawable;
    public String videoLocalPathString;


    /**
     * This is set when any exception escapes the constructor; fields assigned before the failure
     * keep their values and the rest keep their defaults.
     */
    private boolean _hasError = false;

    public Node vastDocumentNode;

    public ArrayList<ASVASTImpression> vastImpressions;
    public ASVASTLinear vastLinear;
    public ASVASTMediaFile vastMediaFile;
    public ASVASTExtension vastExtension;

    // extensionによって値を取り出している
    public String videoCDNURLString;
    public String triggerImgURLString;
    private String landingPageURL;
    public String negativeBackTrackingURLString;
    public boolean enableBatsuButton;
    public boolean enableLPButton;
    public float batsuButtonSec;
    public String lpButtonText;
    public double milliSecCvpoint;
    public String batsuButtonImageURLString;
    public String lpButtonBackgroundImageURLString;
    private String _landingPageTransitionType;

    public String playType;
    public boolean isAutoRepeat;
    public String text;
    public boolean isIncludeSound;

    // 画面のオリエンテーションの値
    public String orientation;
    public float volumeRatio;


    public String getVideoURL() {
        // isCached checks on every call that the file exists, so a deleted cache file falls back
        // to the CDN URL.
        return isCached() ? videoLocalPathString : videoCDNURLString;
    }

    public String getTriggerURL() {
        // Unlike getVideoURL, this checks only that the local path is non-null, not that the file
        // exists.
        return triggerImgLocalPathString != null ? triggerImgLocalPathString : triggerImgURLString;
    }

    public ASVideoAd videoAd;
    public String soundSetting;

    public ASVASTAd(Node documentNode, Context context) {
        try {

            vastDocumentNode = documentNode;

            // ID生成してみる
            videoAdID = StringUtil.MD5Hash(String.valueOf(vastDocumentNode.hashCode()));
            // VASTで生成されたもの
            VASTAdID = ASVASTUtil.createAttributes(documentNode).get("id");

            // set impression
            vastImpressions = ASVASTAd.parseImpressions(vastDocumentNode);

            // Linear
            ArrayList<ASVASTLinear> tempLinear = ASVASTAd.parseLinear(vastDocumentNode);
            // Only the first Linear is used, and an empty list leaves vastLinear null.
            vastLinear = tempLinear.size() == 0 ? null : tempLinear.get(0);

            // Extension
            vastExtension = ASVASTAd.parseExtension(vastDocumentNode);

            // 拡張のDurationをセットする
            vastExtension.setDurationForCvpoint(vastLinear.duration.milliSecDuration);

            // MediaFile
            vastMediaFile = vastLinear.mediaFiles.size() == 0 ? null : vastLinear.mediaFiles.get(0);

            // Only the first MediaFile is kept, and its url becomes the CDN video URL that
            // getVideoURL returns until a local copy exists.
            videoCDNURLString = vastMediaFile == null ? null : vastMediaFile.url;
            triggerImgURLString = vastExtension == null ? null : vastExtension.triggerImgURL;

            landingPageURL = vastLinear.videoClickThrough == null ? null : vastLinear.videoClickThrough.url;
            // The first custom click URL, if any, becomes negativeBackTrackingURLString.
            negativeBackTrackingURLString = vastLinear.videoCustomClicks.size() == 0 ? null : vastLinear.videoCustomClicks.get(0).url;

            playType = vastExtension == null ? null : vastExtension.playType;

            isAutoRepeat = vastExtension == null ? true : vastExtension.isAutoRepeat;
            text = vastExtension == null ? null : vastExtension.text;
            isIncludeSound = vastExtension.isIncludeSound;
            soundSetting = vastExtension == null ? null : vastExtension.soundSetting;
            volumeRatio = vastExtension == null ? 1.0f : vastExtension.volumeRatio;
            orientation = vastExtension == null ? "auto" : vastExtension.orientation;

            enableBatsuButton = vastExtension == null ? true : vastExtension.enableBatsuButton;
            enableLPButton = vastExtension == null ? true : vastExtension.enableLPButton;
            batsuButtonSec = vastExtension == null ? 5.f : vastExtension.batsuButtonSec;
            lpButtonText = vastExtension == null ? "もっと見る" : vastExtension.lpButtonText;
            milliSecCvpoint = vastExtension == null ? 0 : vastExtension.cvpointMilliSec;
            batsuButtonImageURLString = vastExtension == null ? null : vastExtension.batsuButtonImageURLString;
            lpButtonBackgroundImageURLString = vastExtension == null ? null : vastExtension.lpButtonBackgroundImageURLString;

            // This must stay after the field assignments above, because createVideoAdWithVASTAd
            // reads them along with the MediaFile's size and the extension's title and icon.
            videoAd = createVideoAdWithVASTAd(this);

            // 次を読み込む
            if (vastExtension != null && vastExtension.destinationVASTURL != null) {
                // The fetch runs asynchronously, so the constructor returns before vastDestination
                // is known; a failed request leaves it null.
                SGConnection.asyncMethod("GET", vastExtension.destinationVASTURL, null, 5000f, new ResponseCallback() {

                    @Override
                    public void completionBlock(String statusCode, BufferedInputStream receiveData, Map<String, List<String>> headerFields) {
                        super.completionBlock(statusCode, receiveData, headerFields);
                        byte[] aByteArray = StreamUtil.inputStream2ByteArray(receiveData);

                        // これはVASTもしくはVPAIDのXML文字列のはず
                        String destinationVASTXMLString = ByteArrayUtil.ex2String(aByteArray);

                        // 変換する
                        ArrayList<ASVASTAd> destinationVASTAds = ASVASTAd.parse(destinationVASTXMLString, context);

                        // 変換後のリストが空だとまずいのでチェック
                        vastDestination = destinationVASTAds.size() == 0 ? null : destinationVASTAds.get(0);

                        // 次のやつもAdMapに入れておく
                        if (vastDestination != null) {
                            HashMap<String, ASVASTAd> map = getAdMap();
                            // The destination is registered under its own videoAdID, so getVASTAd
                            // can find it once an ASVideoAd with that ID is looked up.
                            map.put(vastDestination.videoAdID, vastDestination);
                        }

                    }

                    @Override
                    public void failureBlock(String statusCode) {
                        super.failureBlock(statusCode);
                    }
                });
            }
        } catch (Exception e) {
            _hasError = true;
        }
    }

    /**
     * Returns the shared static map itself, so callers that modify it change the registry.
     */
    public static synchronized HashMap<String, ASVASTAd> getAdMap() {
        return adMap;
    }

    public static ASVASTAd getVASTAd(ASVideoAd videoAd) {
        // Returns null when no ad with that ID has been put into adMap.
        ASVASTAd ad = getAdMap().get(videoAd.videoAdID);
        return ad;
    }

    public void setLandingPageTransitionType(String landingPageTransitionType) {
        _landingPageTransitionType = landingPageTransitionType;
    }

    /**
     * When a transition type is set, the literal token "${transitionType}" in the URL is replaced
     * by it; for example, "web" turns "...?t=${transitionType}" into "...?t=web". With no type
     * set, the URL is returned as parsed.
     */
    public String getLandingPageURLString() {
        if (_landingPageTransitionType == null) {
            return landingPageURL;
        } else {
            return StringUtil.replace(landingPageURL, "${transitionType}", _landingPageTransitionType);
        }
    }

    public static ASVideoAd createVideoAdWithVASTAd(ASVASTAd vastAd) {
        ASVideoAd videoAd = new ASVideoAd();

        videoAd.videoAdID = vastAd.videoAdID;
        videoAd.imageURLString = vastAd.triggerImgURLString;
        videoAd.videoAdID = vastAd.videoAdID;

        // Width and height are parsed with Integer.parseInt from the MediaFile's strings, so a
        // null or non-numeric value throws NumberFormatException, which sets _hasError when this
        // runs inside the constructor.
        videoAd.width = Integer.parseInt(vastAd.vastMediaFile.width);
        videoAd.height = Integer.parseInt(vastAd.vastMediaFile.height);

        videoAd.title = vastAd.vastExtension.title;
        videoAd.text = vastAd.text;
        videoAd.iconURLString = vastAd.vastExtension.iconURLString;
        videoAd.isIncludeSound = vastAd.isIncludeSound;

        return videoAd;
    }

    /** VASTが有効かどうかを返すメソッド */
    public boolean isValid() {
        boolean ret = false;

        // Any exception from the checks is swallowed and false is returned; a playType other than
        // "banner" or "full", matched case-sensitively, is invalid.
        try {
            // VASTの種別によって事情が異なる
            if (vastExtension == null || vastExtension.playType == null) return false;

            if (vastExtension.playType.equals("banner")) {
                ret = isValidBanner();
            } else if (vastExtension.playType.equals("full")) {
                ret = isValidFull();
            } else {
                return false;
            }
        } catch (Exception e) {
            // なにもしない
        }
        return ret;
    }

    /** VASTのバナーが有効かどうかを返すメソッド */
    private boolean isValidBanner() {
        if (_hasError) return false;

        // 一つめのOR部分
        if (VASTAdID == null) return false;

        // 次の条件に渡すもの
        boolean shouldReturn;

        // Linearが存在している場合、全MediaFileに幅と高さが必要
        shouldReturn = vastLinear != null && (vastLinear.duration != null) && (vastLinear.mediaFiles.size() > 0);
        // Validity needs a Linear with a duration and at least one MediaFile, and every MediaFile
        // must have a non-null width and height; the loop stops at the first one missing either.
        if (shouldReturn) {
            for (ASVASTMediaFile mediaFile : vastLinear.mediaFiles) {
                shouldReturn = mediaFile.width != null && mediaFile.height != null;
                if (!shouldReturn) {
                    break;
                }
            }
        }

        // Banners additionally require the extension to have a width and a height.
        return shouldReturn &&
                vastExtension.width != null && vastExtension.height != null;
    }

    /**
     * Applies the same error, ad ID and Linear/MediaFile rules as isValidBanner, without the
     * extension size requirement.
     */
    private boolean isValidFull() {
        if (_hasError) return false;

        // 一つめのOR部分
        if (VASTAdID == null) return false;

        // 次の条件に渡すもの
        boolean shouldReturn;

        // Linearが存在している場合、全MediaFileに幅と高さが必要
        shouldReturn = vastLinear != null && (vastLinear.duration != null) && (vastLinear.mediaFiles.size() > 0);
        if (shouldReturn) {
            for (ASVASTMediaFile mediaFile : vastLinear.mediaFiles) {
                shouldReturn = mediaFile.width != null && mediaFile.height != null;
                if (!shouldReturn) {
                    break;
                }
            }
        }

        return shouldReturn;
    }

    public boolean isCached() {
        // Returns false when no local path has been set or when the file at that path no longer
        // exists.
        if (videoLocalPathString == null) return false;
        File videoFile = new File(videoLocalPathString);
        return videoFile.exists();
    }

    public Drawable getTriggerDrawable() {
        return triggerImgDrawable;
    }
}
