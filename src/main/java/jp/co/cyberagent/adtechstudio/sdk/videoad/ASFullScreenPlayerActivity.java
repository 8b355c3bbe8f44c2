/*
 * Full-screen activity that plays the ad whose id arrives in its intent. onCreate looks up the
 * ASVASTAd for that id and adds an ASVideoAdView; onResume refuses ads whose playType is not
 * "full", and otherwise, on the main thread, registers itself as a delegate for the ad and starts
 * playback. Player events come back to its ISDKPlayerEventDelegate methods and are forwarded to
 * _mediaDelegate when one is set, with conversions first sending the reward event. The static
 * visible flag is true from onCreate until onDestroy.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASEventDelegateManager;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASVideoAdViewInner;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTExtension;

public class ASFullScreenPlayerActivity extends Activity implements
		ISDKPlayerEventDelegate {

	public static boolean visible = false;

	/**
	 * Read at each conversion; while true, the reward conversion event is not sent, though the
	 * delegate is still told.
	 */
	public static boolean dontSendRewardConversionEvent = false;

	private ASVideoAdViewInner _asVideoAdView;
	private FrameLayout _frameLayout;
	private ASVASTAd _vastAd;
	/**
	 * Forward target for player events; if it is still null on resume, it is taken from the
	 * listener registered under this ad id.
	 */
	protected ISDKPlayerEventDelegate _mediaDelegate;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		visible = true;

		// ステータスバーを消す
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// タイトルバーも消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		_frameLayout = new FrameLayout(this);
		_frameLayout
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// setContentView comes after requestWindowFeature, which Android requires to be called
		// before content is set.
		this.setContentView(_frameLayout);
		
		addViewoView(_frameLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 動画がfullタイプでなければ、エラー
		if (!_vastAd.playType.equals("full")) {
			// リスナーに通知する
			ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_FAIL_START, _vastAd);
			// A non-full ad is reported as ON_FAIL_START through notifyEventAll, and the activity
			// closes without playing.
			this.finish();
		}
		// 動画がfullタイプなら再生
		else {
			ThreadUtil.RunOnMainThread(new Runnable() {
				@Override
				public void run() {
					// リスナーがセットされていなければ取得する
					if (_mediaDelegate == null)
						_mediaDelegate = ASEventDelegateManager.getListeners().get(_vastAd.videoAdID);
					
					// 自分自身をリスナーとして登録する
					ASVideoAdSDK.addDelegate(_vastAd.videoAdID, ASFullScreenPlayerActivity.this);
					
					// Passing this activity makes it the player's delegate, so playback events
					// reach the overrides below.
					_asVideoAdView.setVideoAd(_vastAd.videoAd, ASFullScreenPlayerActivity.this);
					_asVideoAdView.play();
					ThreadUtil.removeRunnable(this);
				}
			});
		}
	}
	
	private void addViewoView(FrameLayout frameLayout) {
		String videoAdId = getIntent().getStringExtra(ASVideoAd.INTENT_KEY_VideoAdId);
		_vastAd = ASVASTAd.getAdMap().get(videoAdId);
		_asVideoAdView = new ASVideoAdView(getApplicationContext());
	    _asVideoAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    _asVideoAdView.setBackgroundColor(Color.BLACK);
	    frameLayout.addView(_asVideoAdView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		DLOG.d("ログ フルスクリーン onPause()");

		_asVideoAdView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		visible = false;
		DLOG.d("ログ フルスクリーン onDestroy()");

		// On destroy the views are detached and the ad references dropped.
		_frameLayout.removeAllViews();
		
		_asVideoAdView = null;
		_vastAd = null;
	}

	@Override
	public void onStart(ASVideoAd videoAd) {
		if (_mediaDelegate != null)
			_mediaDelegate.onStart(videoAd);
	}

	@Override
	public void onStop(ASVideoAd videoAd) {
		if (_mediaDelegate != null)
			_mediaDelegate.onStop(videoAd);
	}

	@Override
	public void onFailStart(ASVideoAd videoAd) {
		// The activity finishes before the failure is forwarded.
		finish();
		if (_mediaDelegate != null)
			_mediaDelegate.onFailStart(videoAd);
	}

	@Override
	public void onClick(ASVideoAd videoAd) {
		if (_mediaDelegate != null)
			_mediaDelegate.onClick(videoAd);
	}

	@Override
	public void onClose(ASVideoAd videoAd) {
		if (_mediaDelegate != null)
			_mediaDelegate.onClose(videoAd);
	}

	@Override
	public void onConversion(ASVideoAd videoAd) {
		sendRewardConversionEventIfNeeded(videoAd, dontSendRewardConversionEvent);

		if (_mediaDelegate != null)
			_mediaDelegate.onConversion(videoAd);
	}

	private static void sendRewardConversionEventIfNeeded(ASVideoAd videoAd, boolean dontSend) {
		// 送信しない設定でなければ、リワードのコンバージョンイベントを一度だけ送る
		if (!dontSend) {
			ASVASTAd vastAd = ASVASTAd.getVASTAd(videoAd);
			ASVASTExtension.sendRewardEventOnlyOnce(vastAd, (int) vastAd.vastExtension.cvpointMilliSec);
		}
	}

}
