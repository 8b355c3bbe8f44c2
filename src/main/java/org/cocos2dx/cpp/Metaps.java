/*
 * Static bridge between the Cocos2d-x app and the Metaps offer-wall SDK. initMetaps has to run
 * first: it stores the app activity that the other methods use to launch the wall and to show
 * toasts, initializes the SDK with a MetapsReceiver, and then reports the install. Every SDK call
 * is wrapped, so an exception is logged and shown as a long toast instead of propagating.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import net.metaps.sdk.Factory;

/**
 * 
 * @note
 *  Javaのstatic修飾子とは、メソッドの所属がクラス単位であることを意味します
 */
public class Metaps {
	private final static String TAG = "Metaps";
	
	/* 設定値 */
	private final static String CLIENT_ID = "YOUR_CLIENT_ID";
	private final static String APPLICATION_ID = "YOUR_APPLICATION_ID";
	private final static String APPLICATION_KEY = "YOUR_APPLICATION_KEY";
	private final static int SDK_MODE = 0;
	/* ********** */
	
	public final static String PREFS_NAME = "SimSnowWhiteAppPref";
	public final static String POINTS_PARAM = "metapsPoints";
	
	/**
	 * Passed to launchOfferWall as they are; nothing in this class assigns them, so they stay
	 * null.
	 */
	private static String endUserId = null;
	private static String scenario = null;
	
	/**
	 * Null until initMetaps runs; goMetapsOfferWall and the error toasts depend on it.
	 */
	private static Activity activity;
	
	public static void initMetaps() {
		Log.d(TAG, "initMetaps");
		activity = (Activity)AppActivity.getContext();
		
		try {
			Factory.initialize(activity, new MetapsReceiver(), APPLICATION_ID, SDK_MODE);
			Log.d(TAG, "initialize");
		} catch (Exception e) {
			Log.d(TAG, "initialize");
			e.printStackTrace();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		// This runs even when initialization threw, and any failure it has is caught and shown on
		// its own.
		runInstallReport();
	}
	
    /**
     * METAPSオファーウォールを表示します
     * 
     * @note
     *  Factory.launchOfferWallを実行する直前にRunInstallReport
     *  も実行する必要があります。
     */
	public static void goMetapsOfferWall() {
		Log.d(TAG, "goMetapsOfferWall");
		runInstallReport();
		
		try {
			Factory.launchOfferWall(activity, endUserId, scenario);
		} catch (Exception e) {
			// エラー発生時
			e.printStackTrace();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
    /**
     * 
     * @note
     *  アプリ起動時に、マネタイズ開始を登録します。
     */
	public static void runInstallReport() {
		Log.d(TAG, "runInstallReport");
		
		try {
			Factory.runInstallReport();
			Log.d(TAG, "Factory.runINstallReport");
		} catch (Exception e) {
			// エラー発生時
			Log.d(TAG, "Factory.runINstallReport");
			e.printStackTrace();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
