/*
 * Test helpers shared by the video ad tests: they start a local ad server, fetch two ads through
 * the SDK, record player events, and advance Robolectric's main looper until a condition holds or
 * a stretch of playback time has passed. fetchAds and play rely on waitFor or idleFor, so that
 * callbacks and timers posted to the main looper actually run during a test.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASSDKConst;

/**
 * テストと起動の共通: 広告サーバーの代役を立て、メインルーパーを回して待つ
 */
public class Host {

	public static AdServer startAdServer() throws Exception {
		AdServer server = new AdServer();
		for (File file : new File("stubs/server/files").listFiles())
			server.serve("/" + file.getName(), file);
		server.serve("/adcall", new File("stubs/server/files/vast.xml"));
		return server;
	}

	/** アプリと同じく広告を2件取る (広告サーバーは adCall) */
	public static ArrayList<ASVideoAd> fetchAds(String adCall, Context context) throws Exception {
		// ASSDKConst.adCall is static, so this server stays the ad call target for later fetches
		// until it is set again.
		ASSDKConst.adCall = adCall;
		// The outer list is a holder the anonymous callback can add to, and its first entry is the
		// result.
		final ArrayList<ArrayList<ASVideoAd>> got = new ArrayList<ArrayList<ASVideoAd>>();
		ASVideoAdSDK.getVideoAdsWithCount(2, "spot1", "neet", null, new Callback<ArrayList<ASVideoAd>>() {
			@Override
			public void completionBlock(ArrayList<ASVideoAd> ads) {
				got.add(ads);
			}
		}, context);
		waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	/**
	 * 動画を再生時間で進める。再生位置の監視は実時間300msごとなので、その間隔で端末の時計を step ずつ進める
	 */
	public static void play(int millis, int step) throws Exception {
		// For millis 11000 and step 1000 this runs 11 times; each 400 ms sleep is longer than the
		// 300 ms monitor interval, so the monitor runs at least once per 1 s clock step.
		for (int t = 0; t < millis; t += step) {
			Thread.sleep(400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	/** アプリのリスナー: 届いたイベントを記録して出力する */
	public static class Events implements ISDKPlayerEventDelegate {
		public final List<String> list = Collections.synchronizedList(new ArrayList<String>());
		private final String _name;

		public Events(String name) {
			_name = name;
		}

		private void add(String event, ASVideoAd ad) {
			System.out.println(_name + ": " + event + " " + ad.title);
			list.add(event);
		}

		@Override public void onStart(ASVideoAd ad) { add("onStart", ad); }
		@Override public void onStop(ASVideoAd ad) { add("onStop", ad); }
		@Override public void onClick(ASVideoAd ad) { add("onClick", ad); }
		@Override public void onClose(ASVideoAd ad) { add("onClose", ad); }
		@Override public void onConversion(ASVideoAd ad) { add("onConversion", ad); }
		@Override public void onFailStart(ASVideoAd ad) { add("onFailStart", ad); }
	}

	/** 条件が満たされるまで (最大10秒) メインスレッドの処理を進める */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 10 s deadline is checked only between polls, so a condition call that blocks is not
		// cut short.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Each round idles the main looper, then sleeps 20 ms to give work on other threads
			// time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
