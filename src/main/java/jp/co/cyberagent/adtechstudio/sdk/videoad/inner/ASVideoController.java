/*
 * Turns the view's taps and the playback events into event notifications and screen transitions.
 * When playback ends, it reports tracking and tears the player down. It then either restarts or
 * shows the replacement image and sends a stop event. reset loads a new ad's settings into the
 * same instance.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.media.MediaPlayer;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASVideoController extends ASVideoController05TransitionSupport {

	public ASVideoController(ASVideoAd videoAd, ASVideoAdViewInner view, Activity activity) {
		super(videoAd, view, activity);

		setupUIPattern();
	}

	@Override
	public void onClickBatsuButton() {
		ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CLOSE, _vastAd);
		//遷移する
		transition_Full2Back();
	}

	@Override
	public void onClickNextButton() {

		transition_Full2LP();
	}

	@Override
	public void onClickSoundButton() {

	}

	@Override
	public void onClickVideo() {
		DLOG.d("ログ onClickVideo");
		ASVASTAd destinationAd = _vastAd.vastDestination;

		// In full-screen mode a tap is ignored. Otherwise the landing-page transition is checked
		// first and takes precedence over going full screen.
		if (!_isModeFullScreen) {

			if(isTransitionModeBanner2LP()) {
				transition_Banner2LP(destinationAd);
			} else
			if(isTransitionModeBanner2FullScreen( destinationAd)) {
				transition_Banner2Full(destinationAd);
			}
		}
	}

	@Override
	protected void onRemainTimeUpdate(int duration, int currentTime) {

		// For example, a duration of 15000 and a position of 12300 give 2700 ms, shown as "2"; a
		// remainder of zero or less shows "0".
		int remainTime = duration - currentTime;

		if (remainTime > 0 ) {

			int intValue = remainTime / 1000;

			_asVideoAdViewWeakRef.get()._lblRemainSec.setText(Integer.toString(intValue));
		} else {
			_asVideoAdViewWeakRef.get()._lblRemainSec.setText("0");
		}
	}

	@Override
	protected void onPlayComplete(MediaPlayer player) {

		// Tracking
		int currentPosition = getCurrentPositionMilliSec();
		onTimeTrackingComplete(currentPosition);

		terminate();

		if (_isAutoRepeat) {

			prepareToPlay();

		} else {

			replaceImageViewVisibleIfNeeded();

			// delegateに任せる
			ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_STOP, _vastAd);
		}
	}

	public void reset(ASVideoAd videoAd){

		_vastAd = ASVASTAd.getVASTAd(videoAd);

		// Calling equals on the literal gives false for a null playType instead of throwing.
		_isModeFullScreen = "full".equals(_vastAd.playType);
		_isAutoRepeat = _vastAd.isAutoRepeat;

		_isInitialStart = true;
	}

}
