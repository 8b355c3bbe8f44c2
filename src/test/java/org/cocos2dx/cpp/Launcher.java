package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import adserver.AdServer;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.Host;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASSDKConst;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.ixratra.AdSeek.AdSeek;

/**
 * アプリを起動する (Robolectric がホスト)。README の起動コマンドで動く
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		// ゲームのネイティブコードが JNI で呼ぶもの
		System.out.println("AdSeek.getVersionNo() = " + AdSeek.getVersionNo());
		System.out.println("AdSeek.getUniqueId() = " + AdSeek.getUniqueId());
		Metaps.initMetaps();
		Metaps.goMetapsOfferWall();

		// 動画広告: SDKを準備し、広告サーバー (代役) から2件取る
		AdServer server = Host.startAdServer();
		ASVideoAdSDK.setup("neet", "lodeo", null, activity);
		ASSDKConst.adCall = server.url("/adcall");
		final ArrayList<ASVideoAd> ads = new ArrayList<ASVideoAd>();
		final boolean[] done = { false };
		ASVideoAdSDK.getVideoAdsWithCount(2, "spot1", "neet", null, new Callback<ArrayList<ASVideoAd>>() {
			@Override
			public void completionBlock(ArrayList<ASVideoAd> got) {
				ads.addAll(got);
				done[0] = true;
			}
		}, activity);
		Host.waitFor(() -> done[0]);
		for (ASVideoAd ad : ads)
			System.out.println("ad " + ASVASTAd.getVASTAd(ad).VASTAdID + " (" + ad.videoAdID + "): " + ad.title + " / " + ad.text + " " + ad.width + "x" + ad.height);

		// 最初のフルスクリーン広告を最後まで再生する。動画の長さは端末のデコーダーが知らせるもの
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ASVideoAdSDK.addDelegate(ASVideoAdSDK.ASAllVideoAdIdForDelegate, new Host.Events("delegate"));
		for (ASVideoAd ad : ads) {
			if ("full".equals(ASVASTAd.getVASTAd(ad).playType)) {
				ASVideoAdSDK.launchFullScreenPlayerActivity(ad.videoAdID, activity);
				Robolectric.buildActivity(ASFullScreenPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
				Host.play(11000, 1000);
				break;
			}
		}
	}
}
