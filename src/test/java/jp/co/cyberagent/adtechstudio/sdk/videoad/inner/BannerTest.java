/*
 * Robolectric tests of the banner ad view: showing the trigger image, a tap that sends click
 * tracking and opens the landing page, a banner without ClickThrough that opens its Destination ad
 * full screen instead, and one banner stopping when another starts playing. setUp clears the SDK
 * delegates, the static VAST ad map and the full-screen visible flag so that state does not carry
 * between tests, then starts a fresh local server. fetchBanner takes the second fetched ad,
 * registers the event recorder for it, and the fake media player reports a 6 s video.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import adserver.AdServer;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdView;
import jp.co.cyberagent.adtechstudio.sdk.videoad.Host;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private Activity app;
	private AdServer server;
	private Host.Events events = new Host.Events("app");

	@Before
	public void setUp() throws Exception {
		ASVideoAdSDK.removeDelegateAll();
		ASVASTAd.getAdMap().clear();
		ASFullScreenPlayerActivity.visible = false;
		app = Robolectric.buildActivity(Activity.class).setup().get();
		server = Host.startAdServer();
		ASVideoAdSDK.setup("neet", "lodeo", null, app);
		// MediaInfo(6000, 0) is a 6000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(6000, 0));
	}

	private ASVideoAd fetchBanner() throws Exception {
		ArrayList<ASVideoAd> ads = Host.fetchAds(server.url("/adcall"), app);
		ASVideoAdSDK.addDelegate(ads.get(1).videoAdID, events);
		return ads.get(1);
	}

	/**
	 * The view is added at 320 by 50 and attached before setVideoAd is called.
	 */
	private ASVideoAdView show(ASVideoAd ad) {
		ASVideoAdView view = new ASVideoAdView(app);
		app.addContentView(view, new LinearLayout.LayoutParams(320, 50));
		view.setVideoAd(ad, app);
		return view;
	}

	@Test
	public void bannerShowsTriggerAndTapOpensLandingPage() throws Exception {
		ASVideoAd banner = fetchBanner();
		ASVideoAdView view = show(banner);
		assertNotNull(ASVASTAd.getVASTAd(banner).getTriggerDrawable());
		// assertSame shows that the view holds the very Drawable the VAST ad returns.
		assertSame(ASVASTAd.getVASTAd(banner).getTriggerDrawable(), view._replaceImageView.getDrawable());
		assertEquals(View.VISIBLE, view._replaceImageView.getVisibility());

		view._replaceImageView.performClick();
		Host.waitFor(() -> events.list.contains("onClick"));
		// The banner was never played, so the click tracking URL gets its time filled in as
		// 00:00:00.000.
		Host.waitFor(() -> server.requests.contains("GET /track/banner-click?d=00:00:00.000"));
		Intent lp = shadowOf(app).getNextStartedActivity();
		assertEquals(banner.videoAdID, lp.getStringExtra("INTENT_KEY_VideoAdId"));
		// A tap uses the ClickThrough landing page with type=click.
		assertEquals(server.url("/lp.html?type=click"), ASVASTAd.getVASTAd(banner).getLandingPageURLString());
	}

	@Test
	public void bannerWithoutLandingPageOpensDestination() throws Exception {
		File vast = File.createTempFile("vast", ".xml");
		String xml = new String(Files.readAllBytes(new File("stubs/server/files/vast.xml").toPath()), "UTF-8");
		// Deleting the ClickThrough element from the stub VAST leaves the banner without a landing
		// page.
		Files.write(vast.toPath(), xml.replaceAll("<ClickThrough>.*</ClickThrough>", "").getBytes("UTF-8"));
		server.serve("/adcall", vast);
		ASVideoAd banner = fetchBanner();
		final ASVASTAd bannerVast = ASVASTAd.getVASTAd(banner);
		// The test waits for the Destination to load before tapping, because the tap opens the
		// player with that Destination's videoAdID.
		Host.waitFor(() -> bannerVast.vastDestination != null);

		show(banner)._replaceImageView.performClick();
		Intent full = shadowOf(app).getNextStartedActivity();
		assertEquals(ASFullScreenPlayerActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(bannerVast.vastDestination.videoAdID, full.getStringExtra("INTENT_KEY_VideoAdId"));
	}

	@Test
	public void videoStartingElsewherePausesBanner() throws Exception {
		ASVideoAd banner = fetchBanner();
		// Both views show the same banner ad.
		ASVideoAdView first = show(banner), second = show(banner);
		first.play();
		// play(1000, 1000) gives one 400 ms real-time sleep and a 1 s advance of the device clock.
		Host.play(1000, 1000);
		assertTrue(first._asVideoView.isPlaying());
		assertEquals(Arrays.asList("onStart"), events.list);

		second.play();
		Host.play(1000, 1000);
		assertTrue(second._asVideoView.isPlaying());
		// Starting the second view stops the first, which sends onStop and makes the first view's
		// trigger image visible again.
		assertFalse(first._asVideoView.isPlaying());
		assertTrue(events.list.contains("onStop"));
		assertEquals(View.VISIBLE, first._replaceImageView.getVisibility());
	}
}
