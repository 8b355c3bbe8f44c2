/*
 * Adds VAST tracking on top of the base controller. At construction it registers timed callbacks
 * for each progress event and for the conversion point. On each tick it maps playback position to
 * start and quartile tracking events. Subclasses supply addCustomTimeEvent and call
 * sendTrackingEventOfDuration and onTimeTrackingComplete.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;

import java.util.HashMap;

import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.libs.utility.DateUtility;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTTrackingEvent;

/**
 * 
 * トラッキングイベント送信MVCコントローラー
 * 
 * 本来のSDKの利用方法ではこのクラスを直接触ることはない
 * 
 *
 */
public abstract class ASVideoController02TrackingEvent extends ASVideoController01Base{
	
	//転換点のイベント発生済みフラグ
	private boolean _callbackFlag_Conversion;
	
	/**
	 * コンストラクタ
	 * 
	 * @param vastAd VASTの情報。VAST広告でない場合でも内部的にこの構造に変換される
	 * @param asVideoAdView 広告View
	 * @param activity 起点となるアクティビティ
	 */
	public ASVideoController02TrackingEvent(ASVideoAd vastAd, ASVideoAdViewInner asVideoAdView, Activity activity) {
		// super finishes _vastAd setup first; the registrations below call the subclass
		// addCustomTimeEvent, which runs before subclass field initializers and so may use only
		// base-class fields.
		super(vastAd, asVideoAdView, activity);
		
		addTrackingEventProgress(_vastAd);
		addConversionEvent(_vastAd);
	}

	
	/**
	 * progressイベント送信の追加
	 * 
	 * @param _vastAd VAST広告データ
	 */
	private void addTrackingEventProgress(final ASVASTAd _vastAd) {
		
		for (final ASVASTTrackingEvent trackingEvent: _vastAd.vastLinear.trackingEvents) {
			if( "progress".equals(trackingEvent.event) ){
				// Each progress event fires at its own offset; the ${duration} macro is filled
				// with the current position formatted by DateUtility, and isSent stops a second
				// send.
				addCustomTimeEvent(trackingEvent.milliSecOffset, new Callback<Object>(){
					@Override
					public void completionBlock() {
						super.completionBlock();
						if (!trackingEvent.isSent){
							String durationString = DateUtility.timeStringFromMilliSec( getCurrentPositionMilliSec() );
							HashMap<String,String> params = new HashMap<String,String>();
							params.put("${duration}", durationString);
							ASVASTTrackingEvent.sendTrackingEvent(params, trackingEvent);
						}
					}
				});
			}
		}
	
	}
	
	/**
	 * 転換点のイベント発生設定
	 * 
	 * @param _vastAd VAST広告データ
	 */
	private void addConversionEvent(final ASVASTAd _vastAd) {

		// A zero offset means no conversion point, and "100%" is left to the completion listener
		// instead of the timer.
		if( (_vastAd.milliSecCvpoint != 0d) &&
			(!"100%".equals(_vastAd.vastExtension.cvpointString)) ) {
			addCustomTimeEvent(_vastAd.milliSecCvpoint, new Callback<Object>(){
				@Override
				public void completionBlock() {
					super.completionBlock();
					
					if( !_callbackFlag_Conversion  ){
						//コンバージョンコールバックが呼ばれていないときのみ、呼び出す
						_callbackFlag_Conversion = true;
						// The flag keeps conversion to one notification per controller; the
						// notification itself runs on another thread through ThreadUtil.
						ThreadUtil.RunOnOtherTread(new Runnable() {
							@Override
							public void run() {
								ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CONVERSION, _vastAd);
							}
						});
					}
					
				}
			
			});
		}
	}

	
	@Override
	protected void sendTrackingEventOnlyOnce(String eventName, int milliSec){
		// Passes true, the same one-time flag every tracking send in this class uses.
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, eventName, milliSec, true);
	}

	
	
	/**
	 * 再生状況に応じたトラッキングイベントの送信
	 * 
	 * @param duration 動画の総時間
	 * @param currentPositionMilliSec 再生位置
	 */
	protected void sendTrackingEventOfDuration(int duration, int currentPositionMilliSec){
		if(_isMovieStarted ==false){
			// Start is sent once the player reports a duration of at least 0 and the position has
			// moved past 0.
			if(duration>-1 && currentPositionMilliSec>0){
				onTimeTrackingStart();
			}
		}
		
		if(_isMovieStarted){
			// For example 4000 of 10000 ms gives 0.4 and sends firstQuartile; because of else-if
			// at most one quartile goes per call, so a jump past several sends them on successive
			// ticks.
			double diffPlayTime = (double)currentPositionMilliSec/duration;
			
			if(_isMovieFirstQuartile ==false && 0.25<diffPlayTime){
				onTimeTrackingFirstQuartile();
			}else if(_isMovieMidpoint ==false && 0.5<diffPlayTime){
				onTimeTrackingMidpoint();
			}else if(_isMovieThirdQuartile ==false && 0.75<diffPlayTime){
				onTimeTrackingThirdQuartile();
			}
		}
	}
	
	
	/**
	 * 再生開始イベントの送信
	 * 
	 */
	protected void onTimeTrackingStart(){
		// Flags are set before sending so the next tick doesn't repeat the event.
		_isMovieStarted = true;
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, "start", 0, true);
	}
	
	
	/**
	 * 再生25%終了イベントの送信
	 * 
	 */
	protected void onTimeTrackingFirstQuartile(){
		_isMovieFirstQuartile =true;
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, "firstQuartile", getCurrentPositionMilliSec(), true);
	}
	
	
	/**
	 * 再生50%終了イベントの送信
	 * 
	 */
	protected void onTimeTrackingMidpoint(){
		_isMovieMidpoint =true;
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, "midpoint", getCurrentPositionMilliSec(), true);
	}

	
	/**
	 * 再生75%終了イベントの送信
	 * 
	 */
	protected void onTimeTrackingThirdQuartile(){
		_isMovieThirdQuartile =true;
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, "thirdQuartile", getCurrentPositionMilliSec(), true);
	}
	
	
	/**
	 * 再生完了イベントの送信
	 * 
	 * @param completedMillisec 動画の長さ
	 */
	protected void onTimeTrackingComplete(int completedMillisec){
		ASVASTTrackingEvent.sendTrackingEvents(_vastAd, "complete", completedMillisec, true);
		// complete is sent before onPlayCompletion, which in full-screen opens the landing page
		// and finishes the activity.
		onPlayCompletion();
	}
	

	/**
	 * Offsets are in milliseconds, and every callback registered for the same offset must run.
	 */
	protected abstract void addCustomTimeEvent(double secOffsetMillSec, Callback<Object> callback);
	
	
}
