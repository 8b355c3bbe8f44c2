/*
 * Receives Metaps offer-wall callbacks and forwards earned points to native code. retrieve passes
 * the point count to invokeNativeCode, which calls the JNI method GetRewardPoint. finalizeOnError
 * only logs the details of the failed offer.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

/**
 * 
 * @note
 * 　　ポイントの受け取りなど、オファーウォールとの通信をする
 */
public class MetapsReceiver implements Receiver {
	private final static String TAG = "Metaps";

    /**
     * Implemented in the native library, which must already be loaded when this is called or an
     * UnsatisfiedLinkError is thrown.
     */
    private static native void GetRewardPoint(int num);
    
    /**
     * 
     * ポイントを受け取る、Javaから呼ばれる
     */
	public void invokeNativeCode(int getPoint) {
		Log.d(TAG, "invokeNativeCode");
        GetRewardPoint(getPoint);
	}

	/**
     * Receiverインターフェースクラスメソッド
     * オファーウォール内での広告の処理でエラーが発生した時呼ばれます。
     * 
     * @param offer
     *  Offerクラスデータ
     * @return
     *  true:アプリ退会間に発生したエラーを消去し通常処理に戻します。
     *  false:発生したエラーを保持し、次回の起動時に再度エラー処理を実行します。
     */
	@Override
	public boolean finalizeOnError(Offer offer) {
		StringBuffer buf = new StringBuffer();
		// A null string field becomes empty and any other is trimmed, so the log holds appId,
		// campaignId, appName, status and error code, one per line.
		String appName = (offer.getAppName() == null) ? "" : offer.getAppName().trim();
		String appId = (offer.getAppId() == null) ? "" : offer.getAppId().trim();
		String campaignId = (offer.getCampaignId() == null) ? "" : offer.getCampaignId().trim();
		String status = String.valueOf(offer.getStatus());
		String errorCode = (offer.getErrorCode() == null) ? "" : offer.getErrorCode().trim();

		buf.append(appId).append("\n")
		.append(campaignId).append("\n")
		.append(appName).append("\n")
		.append(status).append("\n")
		.append(errorCode);

        Log.e(TAG, buf.toString());
		// Every error is reported as handled, whatever its content.
		return true;
	}

	
	/**
	 * 
     * Receiverインターフェースクラスメソッド
     * オファーウォール内でのアプリダウンロード完了時にポイントをインターフェースへ付与します。
     * 
     * 
     * @param point
     *  ポイント数量
     * @param offer
     *  Offerクラスデータ
     * @return
     *  true:ポイント付与がされた場合
     *  false:ポイント付与失敗時
     */
	@Override
	public boolean retrieve(int point, Offer offer) {
		Log.d(TAG, "myReceiver retrieve : " + offer.getAppName());

		// get reward point.
		invokeNativeCode(point);

		// Returns true no matter what the native side does with the points.
		return true;
	}

}
