/*
 * Runs the app inside Robolectric and prints what each integration does, with no assertions, so
 * the run is read from the console. It sets up AppActivity and calls the AdSeek and Metaps entry
 * points that the game's native code reaches through JNI. It then prepares the video ad SDK
 * against a local AdServer, fetches ads and plays the first full-screen one. Finally it hosts a
 * profile fragment, binds four rankings into it with RankingSectionBinder, and clicks each ranking
 * row and then the list row area.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.sdk.ranking.R;
import com.melvodor.lobi.sdk.ranking.a.RankingSectionBinder;
import com.melvodor.lobi.sdk.ranking.a.RankingSectionBinderTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import adserver.AdServer;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASFullScreenPlayerActivity;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAdSDK;
import jp.co.cyberagent.adtechstudio.sdk.videoad.Host;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.ixratra.AdSeek.AdSeek;

/**
 * アプリを起動する (Robolectric がホスト)。README の起動コマンドで動く
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// This is set before the activity is built, so Log output from setup onward, including the
		// SDK logging, goes to the console.
		ShadowLog.stream = System.out;
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		// ゲームのネイティブコードが JNI で呼ぶもの
		System.out.println("AdSeek.getVersionNo() = " + AdSeek.getVersionNo());
		System.out.println("AdSeek.getUniqueId() = " + AdSeek.getUniqueId());
		// These are called in the order MetapsTest checks: initialize first, then open the offer
		// wall.
		Metaps.initMetaps();
		Metaps.goMetapsOfferWall();

		// 動画広告: SDKを準備し、広告サーバー (代役) から2件取る
		AdServer server = Host.startAdServer();
		ASVideoAdSDK.setup("neet", "lodeo", null, activity);
		ArrayList<ASVideoAd> ads = Host.fetchAds(server.url("/adcall"), activity);
		for (ASVideoAd ad : ads)
			System.out.println("ad " + ASVASTAd.getVASTAd(ad).VASTAdID + " (" + ad.videoAdID + "): " + ad.title + " / " + ad.text + " " + ad.width + "x" + ad.height);

		// 最初のフルスクリーン広告を最後まで再生する。動画の長さは端末のデコーダーが知らせるもの
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// The provider above makes every media source report a 10000 ms duration with no
		// preparation delay, and these events are registered for all ad ids.
		ASVideoAdSDK.addDelegate(ASVideoAdSDK.ASAllVideoAdIdForDelegate, new Host.Events("delegate"));
		for (ASVideoAd ad : ads) {
			// Only the ad whose VAST playType is "full" is launched, and only the first such ad
			// because of the break below.
			if ("full".equals(ASVASTAd.getVASTAd(ad).playType)) {
				ASVideoAdSDK.launchFullScreenPlayerActivity(ad.videoAdID, activity);
				// Under Robolectric, starting an activity only records its Intent, so the player
				// activity is built by hand from the next started Intent.
				Robolectric.buildActivity(ASFullScreenPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
				// 11000 is more than the 10000 ms duration every source was given above.
				Host.play(11000, 1000);
				break;
			}
		}

		// Lobi: プロフィール画面と同じく、ランキングのセクションにプロフィールを入れる
		FragmentActivity profileScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RankingSectionBinderTest.ProfileFragment fragment = new RankingSectionBinderTest.ProfileFragment();
		profileScreen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the commit now makes fragment.getView() non-null before the lookups below.
		profileScreen.getSupportFragmentManager().executePendingTransactions();
		// All four rankings share this one icon URL on the local server, so any load of it shows
		// up in the server's printed request lines.
		String icon = server.url("/trigger.png");
		// The ranks come out of order (3, 0, 12, 1) and include 0, so the printed rows show how
		// the binder orders and labels them.
		JSONObject profile = new JSONObject("{\"rankings\":["
				+ "{\"ranking\":{\"id\":\"asset\",\"icon\":\"" + icon + "\",\"name\":\"総資産\"},\"order\":{\"rank\":3}},"
				+ "{\"ranking\":{\"id\":\"days\",\"icon\":\"" + icon + "\",\"name\":\"ニート日数\"},\"order\":{\"rank\":0}},"
				+ "{\"ranking\":{\"id\":\"games\",\"icon\":\"" + icon + "\",\"name\":\"ゲーム時間\"},\"order\":{\"rank\":12}},"
				+ "{\"ranking\":{\"id\":\"sleep\",\"icon\":\"" + icon + "\",\"name\":\"睡眠時間\"},\"order\":{\"rank\":1}}]}");
		// The binder is not kept; building it is what fills the fragment's ranking list, which is
		// read back below.
		new RankingSectionBinder(new ProfileValue(profile), fragment, profileScreen, true, "user1");
		LinearLayout list = (LinearLayout) fragment.getView().findViewById(R.id.lobi_profile_profile_cover_content_ranking_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println("ranking row: " + ((TextView) row.findViewById(R.id.lobi_ranking_name)).getText()
					+ " " + ((TextView) row.findViewById(R.id.lobi_ranking_rank)).getText());
			// Each row is clicked right after it is printed, so any logged navigation appears in
			// row order.
			row.performClick();
		}
		// This click comes after all the ranking rows have been clicked.
		fragment.getView().findViewById(R.id.lobi_list_row_area).performClick();
	}
}
