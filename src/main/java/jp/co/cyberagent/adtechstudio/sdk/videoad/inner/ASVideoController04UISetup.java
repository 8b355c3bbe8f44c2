/*
 * Sets up the ad view for its display mode. setupUIPattern sends creativeView tracking and
 * impressions, then either shows the banner trigger image or, for full-screen, locks orientation
 * and sends fullscreen tracking. Full-screen then shows the remaining-time label, the close button
 * after a delay and the landing page button.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.view.View;

import jp.co.cyberagent.adtechstudio.libs.common.ImageUtil;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTImpression;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTTrackingEvent;

/**
 * 
 * UIの初期化用クラス
 * 
 * 本来のSDKの利用方法ではこのクラスを直接触ることはない
 * 
 *
 */
public abstract class ASVideoController04UISetup extends ASVideoController03EventLauncher{
	
	/**
	 * コンストラクタ
	 * 
	 * @param vastAd VASTの情報。VAST広告でない場合でも内部的にこの構造に変換される
	 * @param asVideoAdView 広告View
	 * @param activity 起点となるアクティビティ
	 */
	public ASVideoController04UISetup(ASVideoAd vastAd, ASVideoAdViewInner asVideoAdView, Activity activity) {
		super(vastAd, asVideoAdView, activity);
	}
	
	/**
	 * 表示モードに応じたUI設定
	 *  
	 */
	protected void setupUIPattern(){
		// Tracking and impressions go out before any UI change, in both modes.
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, "creativeView", 0, true);
		ASVASTImpression.sendImpressionsEvent(_vastAd);

		if( !_isModeFullScreen ){
			setupUIForBanner();
		}else{
			setupUIForFull(_vastAd);
		}
	}
	
	
	/**
	 * バナーモードのUI設定
	 * 
	 */
	protected void setupUIForBanner(){
		_asVideoAdViewWeakRef.get().replaceImageViewVisible(_vastAd.getTriggerDrawable());
	}
	
	
	/**
	 * フルスクリーンモードのUI設定
	 * 
	 * @param vastAd VAST広告データ
	 */
	protected void setupUIForFull(final ASVASTAd vastAd){
		
		changeOrientation(vastAd);
		ASVASTTrackingEvent.sendTrackingEvents(vastAd, "fullscreen", getCurrentPositionMilliSec(), true);

		//残り秒数ラベルを表示
		_asVideoAdViewWeakRef.get()._lblRemainSec.setVisibility(View.VISIBLE);
		
		//バツボタンを表示
		showBatsuButton(vastAd);

		//次ぼたんを表示
		showMottomiruButton(vastAd);
		
	}
	
	
	/**
	 * 「もっとみる」ボタンを表示し、ボタンの背景画像を設定する
	 * 
	 * @param vastAd VAST広告データ
	 */
	private void showMottomiruButton(ASVASTAd vastAd) {
		// Shown only in full-screen with the LP button enabled; the background image is replaced
		// only when one is provided.
		if( _isModeFullScreen && vastAd.enableLPButton ){
			_asVideoAdViewWeakRef.get()._btnNext.setVisibility(View.VISIBLE);
			_asVideoAdViewWeakRef.get()._btnNext.setText(vastAd.lpButtonText);
			if( vastAd.lpButtonBackgroundImageDrawable != null ){
				ImageUtil.setViewBackGround(_asVideoAdViewWeakRef.get()._btnNext, vastAd.lpButtonBackgroundImageDrawable);
			}
		}
	}
	
	
	/**
	 * バツボタンを表示する
	 * 
	 * @param vastAd VAST広告データ
	 */
	private void showBatsuButton(final ASVASTAd vastAd) {
		
		if( _isModeFullScreen && vastAd.enableBatsuButton ){
			
			// Seconds become milliseconds, so 5 gives 5000.0; the button appears on the tick that
			// reaches that offset through the shared offset map.
			addCustomTimeEvent(vastAd.batsuButtonSec * 1000.0f, new Callback<Object>(){
				@Override
				public void completionBlock() {
					super.completionBlock();
					
					// The button keeps its existing background when no drawable is set.
					if( vastAd.batsuButtonImageDrawable != null ){
						ImageUtil.setViewBackGround(_asVideoAdViewWeakRef.get()._btnBatsu, vastAd.batsuButtonImageDrawable );
					}
					_asVideoAdViewWeakRef.get()._btnBatsu.setVisibility(View.VISIBLE);
					
				}
			});
		}
		
	}
	
	
}
