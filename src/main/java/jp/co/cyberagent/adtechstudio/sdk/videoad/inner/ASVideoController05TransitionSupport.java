/*
 * Implements the four ways a video ad leaves its current screen: banner to full screen, banner to
 * landing page, full screen back out, and full screen to landing page. Each method reads the
 * playback position first, then pauses or terminates playback and tells every other video to
 * pause. The position it read is passed to the tracking calls, so they report where the viewer
 * was. Each method ends by launching the next activity or by finishing the current one.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;

import jp.co.cyberagent.adtechstudio.sdk.videoad.ASFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTVideoClickTracking;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTVideoCustomClick;

/**
 * ControllerからViewにtransitionするロジック
 *
 */
public abstract class ASVideoController05TransitionSupport extends ASVideoController04UISetup {

	public ASVideoController05TransitionSupport(ASVideoAd vastAd,
						    ASVideoAdViewInner asVideoAdView,
						    Activity activity)
	{
		super(vastAd, asVideoAdView, activity);
	}

	/**
	 * バナービデオ（liniarなし）からフルビデオに移行する場合の処理。
	 * @param destinationAd
	 */
	protected void transition_Banner2Full(ASVASTAd destinationAd) {
		// The static visible flag is set before the launch, so a second tap while the full-screen
		// player is up does nothing.
		if (!ASFullScreenPlayerActivity.visible) { // フルスクリーンが既に表示中なら何もしない。
			ASFullScreenPlayerActivity.visible = true;
			int currentPosition = getCurrentPositionMilliSec();
			pause();
			sendNotification_pauseAllVideo();
			replaceImageViewVisibleIfNeeded();
			// Click tracking uses the position read before pause().
			ASVASTVideoClickTracking.sendClckTrackingOnlyOnce(_vastAd, currentPosition);
			// Unlike the other transitions, the click event carries destinationAd rather than the
			// current ad.
			ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CLICK, destinationAd);
			// The full-screen player is opened with the destination's video ad ID, not the
			// banner's own ID.
			ASVideoAdSDK.launchFullScreenPlayerActivity(_vastAd.vastDestination.videoAdID, _activity);
		}
	}

	/**
	 * バナービデオ（liniarなし）からLPに移行する場合の処理。
	 * @param destinationAd
	 */
	protected void transition_Banner2LP(ASVASTAd destinationAd) {
		int currentPosition = getCurrentPositionMilliSec();
		terminate();
		sendNotification_pauseAllVideo();
		replaceImageViewVisibleIfNeeded();
		ASVASTVideoClickTracking.sendClckTrackingOnlyOnce(_vastAd, currentPosition);
		ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CLICK, _vastAd);
		// The transition type is recorded as "click" before the landing page is shown.
		_vastAd.setLandingPageTransitionType("click");
		ASVideoAdSDK.showLandingPageActivity(_vastAd.videoAdID, _activity);
	}

	/**
	 * フルスクリーン動画から外側に移行する場合の処理
	 */
	protected void transition_Full2Back() {
		int currentPosition = getCurrentPositionMilliSec();
		terminate();
		sendNotification_pauseAllVideo();
		// Closing full screen sends "closeLinear" and a "back" custom click, both at the captured
		// position, and then finishes the hosting activity.
		sendTrackingEventOnlyOnce("closeLinear", currentPosition);
		ASVASTVideoCustomClick.sendCustomClickAtOnce(_vastAd, "back", currentPosition);
		_activity.finish();
	}

	/**
	 * フルスクリーン動画からLPに移行する場合の処理
	 */
	protected void transition_Full2LP() {
		int currentPosition = getCurrentPositionMilliSec();
		terminate();
		sendNotification_pauseAllVideo();
		// The full-to-landing-page path sends both the close event and click tracking, because it
		// both leaves the linear video and counts as a click.
		sendTrackingEventOnlyOnce("closeLinear", currentPosition);
		ASVASTVideoClickTracking.sendClckTrackingOnlyOnce(_vastAd, currentPosition);
		ASEventDelegateManager.notifyEventAll(ASEventDelegateManager.EVENT_TYPE_ON_CLICK, _vastAd);
		_vastAd.setLandingPageTransitionType("click");
		launchLandingPageActivity();
	}
}
