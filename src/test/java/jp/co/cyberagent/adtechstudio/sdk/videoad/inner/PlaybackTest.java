/*
 * Robolectric tests of full-screen ad playback: playing to the end with its tracking requests, the
 * close button, the landing page button, preparing a second video while one plays, failing to
 * start, and delegates registered for all ads. setUp resets SDK state, fetches two ads from a
 * local server, gives the fake media player a 10 s video and registers an event recorder for the
 * full ad. launch asks the SDK to show the interstitial and builds the activity it started, and
 * hits counts the GET requests the server recorded for a path.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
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
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASDefaultLandingPageViewController;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.Host;
import jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase.ASTextureVideoView;
import jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase.CustomMediaPlayer;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private Activity app;
	private AdServer server;
	private ArrayList<ASVideoAd> ads;
	private Host.Events events = new Host.Events("app");

	@Before
	public void setUp() throws Exception {
		ASVideoAdSDK.removeDelegateAll();
		ASVASTAd.getAdMap().clear();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		server = Host.startAdServer();
		ASVideoAdSDK.setup("neet", "lodeo", null, app);
		ads = Host.fetchAds(server.url("/adcall"), app);
		// 端末のデコーダーと同じく、動画の長さ (VAST の Duration) を知らせる
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ASVideoAdSDK.addDelegate(ads.get(0).videoAdID, events);
	}

	private ASFullScreenPlayerActivity launch() throws Exception {
		ASVideoAdSDK.launchInterstitialRewardViewController(app);
		return open(shadowOf(app).getNextStartedActivity());
	}

	private ASFullScreenPlayerActivity open(Intent intent) throws Exception {
		ASFullScreenPlayerActivity player = Robolectric.buildActivity(ASFullScreenPlayerActivity.class, intent).setup().get();
		Host.waitFor(() -> true);
		return player;
	}

	private static ASVideoAdViewInner adView(Activity player) {
		ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
		// The ad view is the first child of the first child of the content view.
		return (ASVideoAdViewInner) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** 届いた数。届くまで (最大3秒) 待ち、重ねて届かないかも少し見る */
	private int hits(String path) throws Exception {
		// Up to 60 polls of 50 ms make the 3 s wait, and the extra 200 ms lets a repeated request
		// arrive so that a count of 2 is caught.
		for (int i = 0; i < 60 && count(path) == 0; i++)
			Thread.sleep(50);
		Thread.sleep(200);
		return count(path);
	}

	private int count(String path) {
		int n = 0;
		// The requests are copied to an array first, so the count runs over a snapshot.
		for (String line : server.requests.toArray(new String[0]))
			if (line.startsWith("GET " + path))
				n++;
		return n;
	}

	private String landingPageOpened(Activity player) {
		Intent lp = shadowOf(player).getNextStartedActivity();
		assertEquals(ASDefaultLandingPageViewController.class.getName(), lp.getComponent().getClassName());
		// The landing page URL is looked up in the ad map using the id passed in the Intent extra.
		return ASVASTAd.getAdMap().get(lp.getStringExtra("INTENT_KEY_VideoAdId")).getLandingPageURLString();
	}

	@Test
	public void playsToTheEnd() throws Exception {
		ASFullScreenPlayerActivity player = launch();
		// Eleven 1 s steps take the 10 s video past its end.
		Host.play(11000, 1000);
		Host.waitFor(() -> events.list.contains("onStop"));

		// The exact list shows conversion before stop and no onClick or onClose.
		assertEquals(Arrays.asList("onStart", "onConversion", "onStop"), events.list);
		// progress は 3秒、バツボタンと同じ時間
		for (String event : new String[] { "impression", "creativeView", "fullscreen", "start", "firstQuartile", "midpoint", "thirdQuartile", "progress", "complete?d=00:00:10.000", "reward" })
			assertEquals(event, 1, hits("/track/" + event));
		// No request may still contain an unfilled ${ macro.
		for (String line : server.requests.toArray(new String[0]))
			assertTrue(line, !line.contains("${"));
		// Reaching the end opens the landing page with type=auto and finishes the player.
		assertEquals(server.url("/lp.html?type=auto"), landingPageOpened(player));
		assertTrue(player.isFinishing());
	}

	@Test
	public void closeButton() throws Exception {
		ASFullScreenPlayerActivity player = launch();
		ASVideoAdViewInner view = adView(player);
		Host.play(2000, 1000);
		// The close button is hidden at 2 s and shown by 5 s, and the remaining-seconds label has
		// counted down between the two reads.
		assertEquals(View.INVISIBLE, view._btnBatsu.getVisibility());
		String remain = view._lblRemainSec.getText().toString();
		Host.play(3000, 1000);
		assertEquals(View.VISIBLE, view._btnBatsu.getVisibility());
		assertTrue(Integer.parseInt(view._lblRemainSec.getText().toString()) < Integer.parseInt(remain));

		// Closing sends closeLinear and back once each and finishes the player.
		view._btnBatsu.performClick();
		Host.waitFor(() -> events.list.contains("onClose"));
		assertEquals(1, hits("/track/closeLinear"));
		assertEquals(1, hits("/track/back"));
		assertTrue(player.isFinishing());
	}

	@Test
	public void lpButton() throws Exception {
		ASFullScreenPlayerActivity player = launch();
		Host.play(2000, 1000);
		// The next button sends click tracking once and opens the landing page with type=click.
		adView(player)._btnNext.performClick();
		Host.waitFor(() -> events.list.contains("onClick"));
		assertEquals(1, hits("/track/click"));
		assertEquals(server.url("/lp.html?type=click"), landingPageOpened(player));
	}

	@Test
	public void preparesAgainWhilePlaying() throws Exception {
		// A bare ASTextureVideoView with a CustomMediaPlayer, outside any activity, tests prepare
		// directly; its prepared listener starts playback.
		ASTextureVideoView view = new ASTextureVideoView(app, new Callback<Object>());
		view.setMediaPlayer(new CustomMediaPlayer());
		view.setOnPreparedListener(mp -> mp.start());
		view.prepare(server.url("/video.mp4"), false, 1f, 0f);
		// Idling the main looper runs the prepared callback that starts playback.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isPlaying());
		// 再生中に次の動画を準備しても、読み込まれて再生される
		view.prepare(server.url("/video.mp4"), false, 1f, 0f);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isPlaying());
	}

	@Test
	public void failsToStart() throws Exception {
		// 準備が終わらない動画: 5秒でタイムアウト
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, -1));
		ASFullScreenPlayerActivity player = launch();
		// Moving the clock 5100 ms passes the 5 s timeout, which gives onFailStart and then
		// onClose.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		Host.waitFor(() -> events.list.contains("onClose"));
		assertEquals(Arrays.asList("onFailStart", "onClose"), events.list);
		assertTrue(player.isFinishing());

		// full でない広告はここでは再生しない
		Host.Events bannerEvents = new Host.Events("banner");
		ASVideoAdSDK.addDelegate(ads.get(1).videoAdID, bannerEvents);
		// The Intent is built by hand with the banner's id; the player sends only onFailStart to
		// the banner's delegate and finishes.
		Intent intent = new Intent(app, ASFullScreenPlayerActivity.class).putExtra("INTENT_KEY_VideoAdId", ads.get(1).videoAdID);
		player = open(intent);
		assertEquals(Arrays.asList("onFailStart"), bannerEvents.list);
		assertTrue(player.isFinishing());
	}

	@Test
	public void delegates() throws Exception {
		Host.Events all = new Host.Events("all"), removed = new Host.Events("removed");
		// A delegate added for all ads and then removed receives nothing, while one added for all
		// ads receives the same events as the per-ad recorder.
		ASVideoAdSDK.addDelegate(ASVideoAdSDK.ASAllVideoAdIdForDelegate, removed);
		ASVideoAdSDK.removeDelegate(removed);
		ASVideoAdSDK.addDelegate(ASVideoAdSDK.ASAllVideoAdIdForDelegate, all);
		// The static flag leaves the reward tracking request unsent while onConversion is still
		// delivered, and finally clears it for later tests.
		ASFullScreenPlayerActivity.dontSendRewardConversionEvent = true;
		try {
			launch();
			// 7 s of play is enough for onConversion and stops short of the 10 s end, so no onStop
			// is expected.
			Host.play(7000, 1000);
			Host.waitFor(() -> all.list.contains("onConversion") && events.list.contains("onConversion"));
		} finally {
			ASFullScreenPlayerActivity.dontSendRewardConversionEvent = false;
		}
		assertEquals(Arrays.asList("onStart", "onConversion"), all.list);
		assertEquals(Arrays.asList("onStart", "onConversion"), events.list);
		assertTrue(removed.list.isEmpty());
		// hits waits up to 3 s, so 0 means no reward request arrived within that time.
		assertEquals(0, hits("/track/reward"));
	}
}
