/*
 * Fetches video ads for an ad spot: it builds the request parameters, POSTs them as JSON through
 * SGConnection, and turns the VAST XML response into ASVideoAd objects that go to the caller's
 * callback on the main thread. When both ASVASTConst.AS_VIDEO_AD_SDK_KEY and AS_VIDEO_AD_SDK_IV
 * are non-empty, the request body is AES-encrypted and Base64-encoded, and the response is
 * decrypted the same way, so client and server must agree on that mode. Each valid parsed ad is
 * registered in the shared ASVASTAd ad map, and its movie and image caching is started before it
 * is returned.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.common.StreamUtil;
import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnectionUtil;
import jp.co.cyberagent.adtechstudio.libs.crypt.Aes;
import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASCacheController;

/**
 * VASTタイプの広告を取得するためのMethod群.
 *
 */

public class ASVASTAdCall extends ASVASTAdCallParameterSupport {

    /**
     * 広告を取得するためのMethod.<br>
     * JSONを渡して ,「広告リスト」を問い合わせ(POST, request: JSON, response: VAST XML)。
     *
     * @param adCount   取得する広告の数を指定。
     * @param appId      アプリケーションID.
     * @param excludeAds 除外する広告.
     * @param url        問い合わせ先URL.
     * @param callback   Callback.
     * @param context    Application Context.
     */
    public static void adCall(
            final int adCount,
            final String adSpotId,
            final String appId,
            final ArrayList<ASVideoAd> excludeAds,
            String url,
            final Callback<ArrayList<ASVideoAd>> callback,
            HashMap<String, Object> extraParams,
            final Context context) {
        // Parameters are built once on the calling thread. The stream writer below only serializes
        // this map when the connection asks for the body.
        final HashMap<String, Object> params = createAdCallParams(adCount, adSpotId, appId, excludeAds, extraParams, context);
        SGConnection.asyncMethod(
                "POST",
                url,
                new Callback<OutputStream>() {
                    @Override
                    public void completionBlock(OutputStream os) {
                        super.completionBlock(os);
                        try {
                            // The same check is made again when the response is read, so the key
                            // and IV must be set before adCall and stay unchanged until the
                            // response arrives; otherwise the body would be encrypted and the
                            // reply read as plain text, or the reverse.
                            if (canAesForAdCall()) {
                                SGConnectionUtil.writeJsonAESBase64Stream(
                                        os,
                                        params,
                                        ASVASTConst.AS_VIDEO_AD_SDK_KEY,
                                        ASVASTConst.AS_VIDEO_AD_SDK_IV
                                );
                            } else {
                                SGConnectionUtil.writeJsonStream(os, params);
                            }

                        } catch (IOException e) {
                            throw new RuntimeException(e); // 送れなかったものは失敗として返す
                        }
                    }
                },
                SGConnectionUtil.appendDefaultRequestHeaders("POST", null),
                5000.0f, // 5 * 1000msec
                new ResponseCallback() {
                    @Override
                    public void completionBlock(String statusCode, BufferedInputStream bufferedInputStream, Map<String, List<String>> headerFields) {
                        super.completionBlock(statusCode, bufferedInputStream, headerFields);
                        String vastXMLString;
                        if (canAesForAdCall()) {
                            // The whole response is read into memory and converted with the
                            // platform default charset before any parsing.
                            byte[] byteArray = StreamUtil.inputStream2ByteArray(bufferedInputStream);
                            String cryptedBase64String = new String(byteArray);
                            vastXMLString = Aes.decryptBase64(
                                    cryptedBase64String,
                                    ASVASTConst.AS_VIDEO_AD_SDK_KEY,
                                    ASVASTConst.AS_VIDEO_AD_SDK_IV
                            );
                        } else {
                            byte[] byteArray = StreamUtil.inputStream2ByteArray(bufferedInputStream);
                            vastXMLString = new String(byteArray);
                        }
                        DLOG.d(vastXMLString);
                        // Every ad returned by the parser is still filtered by isValid below
                        // before it can reach the caller.
                        ArrayList<ASVASTAd> vastAds = ASVASTAd.parse(vastXMLString, context);
                        final ArrayList<ASVideoAd> videoAds = new ArrayList<ASVideoAd>();
                        for (ASVASTAd vastAd : vastAds) {
                            if (vastAd.isValid()) {
                                HashMap<String, ASVASTAd> adMap;
                                adMap = ASVASTAd.getAdMap();
                                // Registering the ad by videoAdID lets exVideoAds2AdIDs later map
                                // an excluded ASVideoAd back to its VASTAdID for the excludeKeys
                                // of the next request.
                                adMap.put(vastAd.videoAdID, vastAd);
                                // Caching starts for each valid ad, including banner ads that the
                                // check below then drops from the result.
                                ASCacheController.startMovieCacheIfNeeded(vastAd, context);
                                ASCacheController.startImageCacheIfNeeded(vastAd, context);
                                if ("banner".equals(vastAd.playType) && vastAd.triggerImgDrawable == null) {
                                    // 画像バナーと広告認識と画像キャッシュが行われなかった場合は配信しない.
                                } else {
                                    videoAds.add(vastAd.videoAd);
                                }
                            }
                        }
                        // The callback always runs on the main thread, whatever thread delivered
                        // the response; videoAds is final so that the Runnable can capture it.
                        ThreadUtil.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.completionBlock(videoAds);
                                ThreadUtil.removeRunnable(this);
                            }
                        });
                    }

                    @Override
                    public void failureBlock(String statusCode) {
                        super.failureBlock(statusCode);
                        // A failed request reports an empty list through the same completionBlock,
                        // so callers see no ads rather than an error.
                        ThreadUtil.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<ASVideoAd> videoAds = new ArrayList<ASVideoAd>();
                                callback.completionBlock(videoAds);
                                ThreadUtil.removeRunnable(this);
                            }
                        });
                    }
                });
    }

    /**
     * True only when both the key and the IV are non-null and non-empty. The fields are read at
     * call time, so setting the public static fields in ASVASTConst switches encryption on for
     * later calls.
     */
    static boolean canAesForAdCall() {
        return (!TextUtils.isEmpty(ASVASTConst.AS_VIDEO_AD_SDK_KEY) && !TextUtils.isEmpty(ASVASTConst.AS_VIDEO_AD_SDK_IV));
    }
}
