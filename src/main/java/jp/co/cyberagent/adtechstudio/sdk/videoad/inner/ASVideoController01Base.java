/*
 * Base of a layered video ad controller. It binds one ad view (held weakly), the host activity and
 * the ad data converted by ASVASTAd.getVASTAd, and it drives playback through the view's video
 * widget. prepareToPlay installs a fresh player with error and prepared listeners, then measures
 * the view and prepares the content. The prepared listener pauses other ads and calls start, which
 * hooks the subclass listeners and the tick watcher. terminate and pause tear this down, and a
 * system-dialog-close broadcast routes to pause; subclasses supply the listener, notification,
 * watcher and tracking steps.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;
import java.util.Timer;

import jp.co.cyberagent.adtechstudio.libs.audio.AudioUtil;
import jp.co.cyberagent.adtechstudio.libs.device.BroadcastReceiverImpl;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.libs.flow.WeakReferenceImpl;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase.CustomMediaPlayer;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

/**
 * 
 * ビューの切り替えを管理するクラス
 * 
 * 本来のSDKの利用方法ではこのクラスを直接触ることはない
 * 
 *
 */
public abstract class ASVideoController01Base implements IVideoAdViewDelegate {
	/**
	 * Full-screen ads not prepared within this many milliseconds after prepare is requested are
	 * abandoned by timeout().
	 */
	private static final long TIMEOUT_MSEC = 5000L;
	
	/**
	 * Bound to the looper of the thread that builds the controller; subclasses post timer ticks
	 * through it so view work runs there.
	 */
	protected Handler mHandler = new Handler();
	
	//Timerによるイベント発火
	protected Timer _timer;
	
	//再生位置で発火させるカスタムタイマーイベント
	protected HashMap<String,Callback<Object>> _cusomTimerMap = new HashMap<String,Callback<Object>>();
	
	//現在表示しているビュー
	protected WeakReferenceImpl<ASVideoAdViewInner> _asVideoAdViewWeakRef;
	
	//動画の再生状況
	protected boolean _isMovieStarted;
	/**
	 * Each quartile flag is set once its tracking event is sent and cleared only by onResetState,
	 * so each quartile is reported once per play state.
	 */
	protected boolean _isMovieFirstQuartile;
	protected boolean _isMovieMidpoint;
	protected boolean _isMovieThirdQuartile;
	
	//現在表示しているビューの種別
	protected boolean _isModeFullScreen;
	
	//現在表示してある広告ののVAST情報
	protected ASVASTAd _vastAd;
	
	//最初の再生かどうか
	protected boolean _isInitialStart = true;
	
	//自動リピートOnOff
	protected boolean _isAutoRepeat;

	//ホームボタン押下イベント
	protected BroadcastReceiverImpl _homeButtonReceiver;
	
	//アクティビティ
	protected Activity _activity;
	
	
	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param videoAd VASTの情報。VAST広告でない場合でも内部的にこの構造に変換される
	 * @param asVideoAdView 広告View
	 * @param activity 起点となるアクティビティ
	 */
	public ASVideoController01Base(ASVideoAd videoAd ,ASVideoAdViewInner asVideoAdView,Activity activity) {
		// All setup is in initializeBaseObjects so the fields are ready before subclass
		// constructors register their timed events.
		initializeBaseObjects(videoAd, asVideoAdView, activity); 
	}

	
	/**
	 * ベースクラスの初期化呼び出し
	 * 
	 * @param videoAd VASTの情報。VAST広告でない場合でも内部的にこの構造に変換される
	 * @param asVideoAdView 広告View
	 * @param activity 起点となるアクティビティ
	 * 
	 */
	protected void initializeBaseObjects(
										 ASVideoAd videoAd,
										 ASVideoAdViewInner asVideoAdView,
										 Activity activity){
		_asVideoAdViewWeakRef = new WeakReferenceImpl<ASVideoAdViewInner>(asVideoAdView);
		_activity = activity;
		// Later steps read _vastAd, not videoAd; a playType of "full" selects full-screen mode,
		// which also arms the start timeout.
		this._vastAd = ASVASTAd.getVASTAd(videoAd);
		
		this._isModeFullScreen = ("full".equals(this._vastAd.playType));
		this._isAutoRepeat = this._vastAd.isAutoRepeat;
		// Cleared here so no timeout is armed until prepareToPlay runs in full-screen mode.
		_isTimeoutEnabled = false;
		
		// Closing system dialogs, which the home button triggers, is handled as going to the
		// background, which pauses playback.
		_homeButtonReceiver  = 
		new BroadcastReceiverImpl(activity.getApplicationContext(),
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS,
				new Callback<Intent>(){
					@Override
					public void completionBlock(Intent object) {
						super.completionBlock(object);
						
						ASVideoController01Base.this.onEnterBackground();
					}
				});
	}

	
	/**
	 * ビデオ再生停止
	 * 
	 */
	public void pause(){
		// terminate stops ticks and the player first; then, if the view still exists, banners get
		// their trigger image back and listeners get the stop event.
		terminate();
		
		_asVideoAdViewWeakRef.executeIfNotNull(new Callback<ASVideoAdViewInner>(){
			@Override
			public void completionBlock(ASVideoAdViewInner asVideoAdView) {
				super.completionBlock(asVideoAdView);

				asVideoAdView._asVideoView.stop();
				
				replaceImageViewVisibleIfNeeded();
				
				ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_STOP, _vastAd);
			}
		});
	}	
	
	
	/**
	 * ビデオ再生準備
	 * 
	 */
	protected void prepareToPlay(){

		// With no video URL nothing is prepared and no event is sent.
		String contentURL = _vastAd.getVideoURL();
		if( contentURL != null ){
			
			final ASVideoAdViewInner asVideoAdViewInner = _asVideoAdViewWeakRef.get();
			// A new player is set on each prepare so the listeners below attach to fresh playback.
			asVideoAdViewInner._asVideoView.setMediaPlayer(new CustomMediaPlayer());
			
			asVideoAdViewInner._asVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					final ASVideoAdViewInner asVideoAdViewInner = _asVideoAdViewWeakRef.get();

	                // Dropping the completion listener keeps a failed play from also running
	                // completion handling.
	                asVideoAdViewInner._asVideoView.setOnCompletionListener(null);
					
					ASVideoController01Base.this.terminate();
					ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_FAIL_START, _vastAd);

					return false;
				}
			});

			asVideoAdViewInner._asVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Order matters: update the image, tell other ads to pause, then start; start
					// re-registers this controller's pause receiver after the broadcast went out.
					ASVideoController01Base.this.replaceImageViewVisibleIfNeeded();
					sendNotification_pauseAllVideo();
					start(mp);
				}
				
			});
			asVideoAdViewInner.requestLayout();
			// Width is fixed to the ad view's current width and height capped by its height, so
			// the video view is sized inside the ad view before prepare.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(asVideoAdViewInner.getWidth(), View.MeasureSpec.EXACTLY);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(asVideoAdViewInner.getHeight(), View.MeasureSpec.AT_MOST);
			asVideoAdViewInner._asVideoView.measure( widthMeasureSpec, heightMeasureSpec );
			
			ASVideoController01Base.this._asVideoAdViewWeakRef.get()._asVideoView.prepare(
					contentURL, 
					enableSound(_vastAd),
					_vastAd.volumeRatio,
					_vastAd.videoAd.getAspectRatio());
			
			//タイムアウト処理スタート
			if( _isModeFullScreen ){
				// start clears this flag; if it is still set 5000 ms later, timeout() fails and
				// closes the ad.
				_isTimeoutEnabled = true;
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						timeout();
					}
				}, TIMEOUT_MSEC);
			}
		}
	}
	
	private boolean _isTimeoutEnabled = false;
	/**
	 * Does nothing if start or terminate already cleared the flag; otherwise stops playback and
	 * sends fail-start, then close.
	 */
	private void timeout(){
		if( _isTimeoutEnabled ){
			//タイムアウト
			terminate();
			ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_FAIL_START, _vastAd);
			ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CLOSE, _vastAd);
		}
	}
	
	
	/**
	 * ビデオ再生開始
	 * 
	 * @param mp メディアプレーヤー
	 * 
	 */
	private void start(MediaPlayer mp){
		// Disarms the full-screen timeout as soon as the player is ready.
		_isTimeoutEnabled = false;
		
		//メディアスタート
		_asVideoAdViewWeakRef.get().replaceImageViewInvisible();
		// Listeners and the pause receiver are hooked before the player starts.
		initializeEventLauncher(_activity.getApplicationContext());
		mp.start();
		
		//各種タイミングで呼ばれるリスナーの起動
		startTimeEventWatcher();
		
		//開始イベント
		if( _isInitialStart ){
			// The start notification goes out only on the first start; later starts after a pause
			// skip it.
			_isInitialStart = false;
			ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_START, _vastAd);
		}
	}
	
	
	/**
	 * 再生停止処理
	 * 
	 */
	public void terminate(){		
		// Disarms any pending timeout, stops the tick timer and stops the video if the view still
		// exists; it sends no event itself.
		_isTimeoutEnabled = false;
		
		stopTimerEvent();
		
		_asVideoAdViewWeakRef.executeIfNotNull( new Callback<ASVideoAdViewInner>(){
			@Override
			public void completionBlock(ASVideoAdViewInner object) {
				super.completionBlock(object);
				
				object._asVideoView.stop();
			}
		});
	}

	
	/**
	 * 動画再生の各種タイマーイベントの停止
	 * 
	 */
	protected void stopTimerEvent(){
		// A cancelled Timer cannot be reused, so the field is nulled and startTimeEventWatcher
		// makes a new one next time.
		if( _timer != null){
			_timer.cancel();
			_timer.purge();
			_timer = null;
		}
	}
	
	
	/**
	 * 動画再生完了後の処理。フルスクリーンモードの場合ランディングページへ遷移する
	 * 
	 */
	public void onPlayCompletion() {
		
		// Banner mode ends quietly; full-screen marks the landing page transition as automatic and
		// opens it.
		if(_isModeFullScreen){
			_vastAd.setLandingPageTransitionType("auto");
			
			launchLandingPageActivity();
		}
	}
	
	
	/**
	 * ランディングページの起動
	 * 
	 */
	protected void launchLandingPageActivity(){
		ASVideoAdSDK.showLandingPageActivity(_vastAd.videoAdID, _activity);
		// The hosting activity is closed right after the landing page is launched.
		_activity.finish();
	}

	/**
	 * 動画再生ゲージの位置を返す
	 * 
	 * @return ゲージの位置
	 */
	protected int getCurrentPositionMilliSec(){
		
		ASVideoAdViewInner asVideoAdView = _asVideoAdViewWeakRef.get();
		// Returns 0 once the view has been collected, so tracking callbacks still get a position.
		if( asVideoAdView == null ){
			return 0;
		}
		
        return asVideoAdView._asVideoView.getCurrentPosition();
	}
	
	
	/**
	 * 遷移モードがバナーからフルスクリーンモードかを判定する
	 * 
	 * @param nextAd 次にセットされる広告データ
	 * @return 遷移モードがバナーからフルスクリーンモードの場合trueを返す
	 */
	protected boolean isTransitionModeBanner2FullScreen(ASVASTAd nextAd){
		// True only for a banner controller given a next ad: banner with a non-null nextAd gives
		// true, full-screen always gives false.
		return (!_isModeFullScreen)&& (nextAd != null);
	}
	
	protected boolean isTransitionModeBanner2LP(){
		// A landing page transition exists when its URL is non-null.
		return _vastAd.getLandingPageURLString() != null;
	}

	public boolean enableSound(ASVASTAd vastAd) {
    	// "ON" enables sound, "default" enables it only when no other music is playing, and "OFF"
    	// or any other value leaves it off.
    	boolean enableSound = false;
		boolean isMusicActive = AudioUtil.getAudioManager(_activity.getApplicationContext()).isMusicActive();
		if("ON".equals(vastAd.soundSetting)){
			enableSound = true;
		}else if("default".equals(vastAd.soundSetting)){
			//他の音楽が再生中でなければ音声を有効にする
			if(!isMusicActive){
				enableSound = true;
			}
		}else if("OFF".equals(vastAd.soundSetting)){
			enableSound = false;
		}
		
		return enableSound;
	}
	
	/**
	 * アプリが一度バックグラウンドに遷移したときの処理
	 * 
	 */
	protected void onEnterBackground() {
		// Background entry is handled as a pause, so playback stops and banners show their trigger
		// image.
		pause();
	}

	
	/**
	 * 再生ステートの初期化
	 * 
	 */
	protected void onResetState() {
		// Clearing these lets start and quartile tracking fire again on the next play.
		_isMovieThirdQuartile = false;
		_isMovieMidpoint = false;
		_isMovieFirstQuartile = false;
		_isMovieStarted = false;
	}
	
	
	/**
	 * フルスクリーン再生の場合は端末をFixし、動画の方向に合わせる
	 * @param vastAd VAST広告オブジェクト
	 */
	protected void changeOrientation(ASVASTAd vastAd) {
		// Only full-screen ads lock orientation; for example "landscapeLeft" maps to reverse
		// landscape, and an unknown string falls back to sensor-driven rotation.
		if("full".equals(vastAd.playType)){
			if(vastAd.orientation.equals("portrait")){
				this._activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(vastAd.orientation.equals("portraitUpsideDown")){
				this._activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}else if(vastAd.orientation.equals("landscapeRight")){
				this._activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else if(vastAd.orientation.equals("landscapeLeft")){
				this._activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}else{
				//不正な値
				this._activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}
	
	protected void replaceImageViewVisibleIfNeeded() {
		// Full-screen ads keep the video showing; banners put the trigger drawable over the
		// stopped video.
		if( !_isModeFullScreen ){
			_asVideoAdViewWeakRef.executeIfNotNull(new Callback<ASVideoAdViewInner>(){
				@Override
				public void completionBlock(ASVideoAdViewInner adView) {
					super.completionBlock(adView);
					adView.replaceImageViewVisible(_vastAd.getTriggerDrawable());
				}
			});
		}
	}


	
	
	
	
	/**
	 * イベントリスナーの生成
	 * 
	 * @param contextApplication アプリケーションコンテキスト
	 */
	protected abstract void initializeEventLauncher(Context contextApplication);
	
	
	/**
	 * 動画の再生状況をページ内のほかの動画に通知する。
	 * 
	 */
	protected abstract void sendNotification_pauseAllVideo();
	
	
	/**
	 * 各種イベントに対応する処理をに対するWatcherの起動
	 * 
	 */
	protected abstract  void startTimeEventWatcher();


	/**
	 * VAST広告規格の全て（Impress、フリークエント、Tracking系など）のトラッキングを多重送信防止をかけて送信する
	 * 
	 * @param eventName 送信するイベントの種別
	 * @param milliSec イベント発生時の再生位置
	 */
	protected abstract  void sendTrackingEventOnlyOnce(String eventName,int milliSec);

	
}
