/*
 * Activity that shows an ASLandingPageWebView for the ad id in its launch intent and acts as that
 * view's delegate: a load failure finishes it, and the page's close request reports ON_CLOSE for
 * the ad and then finishes.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.app.Activity;
import android.os.Bundle;

import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASEventDelegateManager;

public class ASDefaultLandingPageViewController extends Activity implements
		ISDKLPDelegate {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ASLandingPageWebView landingPageWebView = new ASLandingPageWebView(this);

		this.setContentView(landingPageWebView);
		
		loadLandingPage(landingPageWebView);
	}

	private void loadLandingPage(ASLandingPageWebView landingPageWebView) {
		String videoAdId = getIntent().getStringExtra(ASVideoAd.INTENT_KEY_VideoAdId);

		// The delegate is set before setVideoAdId, which starts the page fetch whose results
		// report to it.
		landingPageWebView.setLPDelegate(this);
		landingPageWebView.setVideoAdId(videoAdId);
	}

	@Override
	public void onFail() {
		this.finish();
	}

	@Override
	public void onLaunchExternalBrowser() {
	}

	@Override
	public void onClose() {
		String videoAdId = getIntent().getStringExtra(ASVideoAd.INTENT_KEY_VideoAdId);

		// リスナーに通知
		ASEventDelegateManager.notifyEventForLP(ASEventDelegateManager.EVENT_TYPE_ON_CLOSE, videoAdId);

		this.finish();
	}

}
