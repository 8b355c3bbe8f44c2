/*
 * Robolectric tests of fetching video ads from a local ad server: the ads handed out and the JSON
 * request body, the same call with an AES-encrypted body, failure cases, setup removing old cached
 * videos, and parsing of VAST time and percent values. setUp builds an activity and runs
 * ASVideoAdSDK.setup before every test. Host supplies the server, the two-ad fetch and the waiting
 * on the main looper.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import adserver.AdServer;
import jp.co.cyberagent.adtechstudio.libs.crypt.Aes;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTConst;

@RunWith(RobolectricTestRunner.class)
public class AdCallTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first setup argument is what the request body later carries as appId;
		// setupDeletesOnlyOldVideos calls setup a second time after preparing its files.
		ASVideoAdSDK.setup("neet", "lodeo", null, activity);
	}

	@Test
	public void adCallHandsOutValidAdsAndCachesThem() throws Exception {
		AdServer server = Host.startAdServer();
		// Host's server answers /adcall with stubs/server/files/vast.xml.
		final ArrayList<ASVideoAd> ads = Host.fetchAds(server.url("/adcall"), activity);

		// 不正な広告 (MediaFile にサイズなし) は渡されない
		assertEquals(2, ads.size());
		// The checks go by position: index 0 is the full-screen ad and index 1 is the banner.
		ASVideoAd full = ads.get(0), banner = ads.get(1);
		assertEquals("ニートの日常", full.title);
		assertEquals("最後まで見てポイント", full.text);
		assertEquals(1280, full.width);
		assertEquals(720, full.height);
		// 1280 by 720 gives an aspect ratio of 16/9, about 1.778.
		assertEquals(16f / 9f, full.getAspectRatio(), 0.001f);
		assertEquals("Sample banner", banner.title);
		assertEquals("Tap to play", banner.text);
		assertEquals(320, banner.width);

		// The recorded body is plain JSON here; count is the string 2, matching the two ads Host
		// requests, and excludeKeys is an empty array.
		JSONObject body = new JSONObject(server.bodies.get(0));
		assertEquals("neet", body.getString("appId"));
		assertEquals("spot1", body.getString("adSpotId"));
		assertEquals("2", body.getString("count"));
		assertEquals(0, body.getJSONArray("excludeKeys").length());
		assertEquals("android", body.getString("osType"));
		assertEquals("jp.ixratra.sim.neet", body.getString("bId"));

		// Caching the video goes on after the callback, so the test idles the main looper until
		// the file is cached.
		Host.waitFor(() -> ads.get(0).isVideoCached(activity));
		// Destination の VAST も読み込まれて広告マップに入る
		final ASVASTAd bannerVast = ASVASTAd.getVASTAd(banner);
		// The banner's Destination VAST loads asynchronously and is then registered in the ad map
		// under its own videoAdID.
		Host.waitFor(() -> bannerVast.vastDestination != null);
		assertTrue(ASVASTAd.getAdMap().containsKey(bannerVast.vastDestination.videoAdID));
	}

	@Test
	public void aesAdCall() throws Exception {
		AdServer server = Host.startAdServer();
		// The server and the SDK constants get the same key and IV, and server.bodies still holds
		// JSON that can be parsed, so adSpotId is readable.
		server.aes("0123456789abcdef", "fedcba9876543210");
		ASVASTConst.AS_VIDEO_AD_SDK_KEY = "0123456789abcdef";
		ASVASTConst.AS_VIDEO_AD_SDK_IV = "fedcba9876543210";
		// The constants are static, so finally puts them back to empty strings to keep later tests
		// from inheriting this key.
		try {
			assertEquals(2, Host.fetchAds(server.url("/adcall"), activity).size());
			assertEquals("spot1", new JSONObject(server.bodies.get(0)).getString("adSpotId"));
			// 暗号化できない (空の文字列) ときは null
			assertNull(Aes.encryptBase64("", ASVASTConst.AS_VIDEO_AD_SDK_KEY, ASVASTConst.AS_VIDEO_AD_SDK_IV));
		} finally {
			ASVASTConst.AS_VIDEO_AD_SDK_KEY = "";
			ASVASTConst.AS_VIDEO_AD_SDK_IV = "";
		}
	}

	@Test
	public void failuresGiveNoAds() throws Exception {
		// サーバーが落ちている
		AdServer down = Host.startAdServer();
		// A fetch against the stopped server yields an empty list through the normal callback
		// instead of throwing.
		down.stop();
		assertTrue(Host.fetchAds(down.url("/adcall"), activity).isEmpty());

		// バナーの画像が取れない: バナーは渡されない (端末と同じく、画像でないものは読めない)
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AdServer server = new AdServer();
		server.serve("/adcall", new File("stubs/server/files/vast.xml"));
		ArrayList<ASVideoAd> ads = Host.fetchAds(server.url("/adcall"), activity);
		assertEquals(1, ads.size());
		assertEquals("ニートの日常", ads.get(0).title);
	}

	@Test
	public void setupDeletesOnlyOldVideos() throws Exception {
		File dir = new File(activity.getCacheDir(), "vcache");
		dir.mkdirs();
		// 3 × 24 × 60 × 60 × 1000 is 259,200,000 ms, three days before now.
		long threeDaysAgo = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
		final File oldVideo = new File(dir, "old.mp4"), newVideo = new File(dir, "new.mp4"), oldImage = new File(dir, "old.png");
		for (File file : new File[] { oldVideo, newVideo, oldImage })
			assertTrue(file.createNewFile());
		oldVideo.setLastModified(threeDaysAgo);
		oldImage.setLastModified(threeDaysAgo);

		// Deletion happens asynchronously, so the test waits; the new .mp4 surviving shows that
		// age matters, and the old .png surviving shows that only videos are removed.
		ASVideoAdSDK.setup("neet", "lodeo", null, activity);

		Host.waitFor(() -> !oldVideo.exists());
		assertTrue(newVideo.exists());
		assertTrue(oldImage.exists());
	}

	@Test
	public void vastTimeAndPercentForms() throws Exception {
		String vast = "<VAST><Ad id=\"t\"><InLine><Creatives><Creative><Linear>"
				+ "<Duration>00:01:00.500</Duration><TrackingEvents>"
				+ "<Tracking event=\"progress\" offset=\"25%\">http://127.0.0.1/p1</Tracking>"
				+ "<Tracking event=\"progress\" offset=\"00:00:10.250\">http://127.0.0.1/p2</Tracking>"
				+ "</TrackingEvents><MediaFiles><MediaFile width=\"4\" height=\"3\">http://127.0.0.1/v.mp4</MediaFile></MediaFiles>"
				+ "</Linear></Creative></Creatives><Extensions><Extension service=\"lodeo\" playType=\"full\">"
				+ "<AdGroup><Reward cvpoint=\"50%\">http://127.0.0.1/r</Reward></AdGroup>"
				+ "</Extension></Extensions></InLine></Ad></VAST>";
		ASVASTAd ad = ASVASTAd.parse(vast, activity).get(0);

		assertTrue(ad.isValid());
		// 00:01:00.500 is 60 s plus 500 ms, giving 60500 ms.
		assertEquals(60500, ad.vastLinear.duration.milliSecDuration);
		// A 25% offset is a quarter of 60500 ms, which is 15125, while the clock offset
		// 00:00:10.250 is 10250 ms.
		assertEquals(15125, ad.vastLinear.trackingEvents.get(0).milliSecOffset, 0.5);
		assertEquals(10250, ad.vastLinear.trackingEvents.get(1).milliSecOffset, 0.5);
		// A cvpoint of 50% is half of 60500 ms, which is 30250.
		assertEquals(30250, ad.milliSecCvpoint, 0.5);
		// Text that is not VAST gives an empty list rather than an exception.
		assertFalse(ASVASTAd.parse("not a vast", activity).size() > 0);
		assertNotNull(ad.videoAd);
	}
}
