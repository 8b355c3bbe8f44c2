/*
 * Turns playback into timed events. When playback starts it registers a local pause receiver plus
 * the view's terminate and completion listeners. A 300 ms daemon Timer posts each tick to the
 * handler, where offset callbacks, quartile tracking and the remaining-time hook run in turn.
 * Offset callbacks sit in the shared map keyed by offset string and are removed once fired. Before
 * a start, a local broadcast tells the other controllers to pause, using hashCode to skip the
 * sender.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;

public abstract class ASVideoController03EventLauncher extends ASVideoController02TrackingEvent {

	
	/**
	 * コンストラクタ
	 * 
	 * @param vastAd VASTの情報。VAST広告でない場合でも内部的にこの構造に変換される
	 * @param asVideoAdView 広告View
	 * @param activity 起点となるアクティビティ
	 */
	public ASVideoController03EventLauncher(ASVideoAd vastAd, ASVideoAdViewInner asVideoAdView, Activity activity) {
		super(vastAd, asVideoAdView, activity);
	}
	
	
	/**
	 * Watcherの起動。
	 * MediaPlayerのコールバック動画再生完了時動作に登録
	 * ローカルブロードキャスター停止ボタンコールバック登録
	 * 
	 * @param contextApplication コンテキスト
	 */
	protected void initializeEventLauncher(Context contextApplication){
		
		//localbroadcast register
		LocalBroadcastManager.getInstance(contextApplication).registerReceiver(
				_pauseBroadcastReciever,
				new IntentFilter(ASSDKConst.SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL));
		
		
		// The terminate listener only stops ticks; playback state stays as the caller left it.
		final ASVideoAdViewInner asVideoAdViewInner = _asVideoAdViewWeakRef.get();
		asVideoAdViewInner._asVideoView.setOnTerminateListener(new Callback<Object>(){
			@Override
			public void completionBlock() {
				super.completionBlock();
				stopTimerEvent();
			}
		});
		
		asVideoAdViewInner._asVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				
                //100%のときのみ、ここで転換点の呼び出しを行う（それ以外の場合はタイマーで検出）
                if("100%".equals(_vastAd.vastExtension.cvpointString)){
                	// Only a "100%" conversion point is notified here, ahead of the subclass
                	// completion handling.
                	ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CONVERSION, _vastAd);
                }
                
			    ASVideoController03EventLauncher.this.onPlayComplete(mp);
			}
		});
		
	}


	
	@Override
	protected void startTimeEventWatcher(){
		try{
			// Reuses a timer that still exists; stopTimerEvent nulls a cancelled one so a fresh
			// one is made here.
			if(_timer==null){
				_timer = new Timer(true);
			}
			// Ticks start at 0 ms and repeat every 300 ms; any exception from scheduling is
			// swallowed, leaving no watcher running.
			_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer threads can't touch views, so each tick hops to mHandler's thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							final ASVideoAdViewInner asVideoAdViewInner = _asVideoAdViewWeakRef.get();
							int duration = asVideoAdViewInner._asVideoView.getDuration();
							int currentPosition = asVideoAdViewInner._asVideoView.getCurrentPosition();

							// Order: offset callbacks, then tracking, then the remaining-time
							// hook, all with the same sampled values.
							executeCustomTimeEvent(duration, currentPosition);
							sendTrackingEventOfDuration(duration, currentPosition);
							onRemainTimeUpdate(duration, currentPosition);
						}
					});
				}
			}, 0, 300);
		}catch(Exception e){
		}
	}

	
	/**
	 * コールバック呼び出しをオブジェクトに別に持ち、時間経過でコールする
	 * 
	 * @param secOffsetMillSec トリガーを発生させるMilliSec
	 * @param callback MilliSecがコールバック
	 */
	protected void addCustomTimeEvent(double secOffsetMillSec, final Callback<Object> callback){
		// 同じ時間のイベントは、先に登録したものの後に続けて実行する
		final Callback<Object> before = _cusomTimerMap.get(String.valueOf(secOffsetMillSec));
		// The key is String.valueOf(double), so 5000.0 becomes "5000.0"; an existing entry is
		// wrapped so the earlier callback runs first, then the new one.
		_cusomTimerMap.put( String.valueOf(secOffsetMillSec), (before == null) ? callback : new Callback<Object>(){
			@Override
			public void completionBlock() {
				before.completionBlock();
				callback.completionBlock();
			}
		});
	}
	
	
	/**
	 * 登録したコールバック呼び出しを確認し、条件を満たしていれば実行する
	 * 
	 * @param duration 動画の総長さ
	 * @param currentPositionMillSec 再生ポイント
	 */
	private void executeCustomTimeEvent(int duration, int currentPositionMillSec){
		Iterator<Map.Entry<String, Callback<Object>>> iterator = _cusomTimerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Callback<Object>> entry = iterator.next();
			float positionMillSec = Float.valueOf(entry.getKey());
			// Fired entries are removed through the iterator, so each offset runs once and the map
			// isn't changed behind the loop.
			if(isLaunchTimeEvent(duration, currentPositionMillSec, positionMillSec)){
				Callback<Object> callback = entry.getValue();
				callback.completionBlock();
				iterator.remove();
			}
		}
	}
	
	
	/**
	 * トリガーとなるMilliSecに到達しているかのチェック
	 * 
	 * @param duration 動画の総長さ
	 * @param currentPositionMillSec 再生ポイント
	 * @param positionMillSec トリガーを発生させるMilliSec
	 * @return MilliSecを過ぎていたらtrue
	 */
	private boolean isLaunchTimeEvent(int duration, int currentPositionMillSec, float positionMillSec){
		// Fires when position reaches the offset, or when the offset is at or past the duration;
		// for example an offset of 20000 on a 15000 ms video fires on the first tick.
		return ((positionMillSec <= currentPositionMillSec)||
				(duration <= positionMillSec));
	}
	

	
	
	/**
	 * 複数の広告がページ上に有る際に1個が再生されている間それ以外の広告を停止する
	 * （全ての広告は再生した段階でActivityに登録されているReciverが一旦削除され、登録し直される）
	 * 
	 */
	protected void sendNotification_pauseAllVideo(){
		Intent intent = new Intent(ASSDKConst.SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL);
		// The sender's hashCode lets receivers ignore their own message.
		intent.putExtra(ASSDKConst.SDK_LOCAL_BROADCAST_SENDER_HASH_CODE, hashCode());
		// Unregistering first keeps this controller from pausing itself; start registers it again
		// after this broadcast.
		LocalBroadcastManager.getInstance(_activity).unregisterReceiver(_pauseBroadcastReciever);
		LocalBroadcastManager.getInstance(_activity.getApplicationContext()).sendBroadcast(intent);
	}
	
	private BroadcastReceiver _pauseBroadcastReciever = new  BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int senderHashCode = intent.getIntExtra(ASSDKConst.SDK_LOCAL_BROADCAST_SENDER_HASH_CODE, 0);
			// Any controller that receives a pause unregisters itself and is registered again only
			// when it next starts.
			LocalBroadcastManager.getInstance(_activity).unregisterReceiver(_pauseBroadcastReciever);
			
			if( senderHashCode != ASVideoController03EventLauncher.this.hashCode() ) {
				// Full-screen ads ignore pause requests, while banners show their trigger image
				// and pause.
				if( !"full".equals(_vastAd.playType) ) {
					DLOG.d("ログ senderHashCode_" + senderHashCode +" this.hashCode()_"+ASVideoController03EventLauncher.this.hashCode() + " vastAd " + _vastAd.text);
					replaceImageViewVisibleIfNeeded();
					pause();
				}
			}
		}
	};
	
	
	/**
	 * 再生完了となった際の動作
	 * 
	 * @param mp メディアプレーヤー
	 */
	protected abstract void onPlayComplete(MediaPlayer mp);
	
	
	/**
	 * 再生位置が更新された際の動作
	 * 
	 * @param durationMilliSec 動画全体の長さ
	 * @param currentPositionMilliSec 再生位置
	 */
	protected abstract void onRemainTimeUpdate(int durationMilliSec, int currentPositionMilliSec);


	
}
