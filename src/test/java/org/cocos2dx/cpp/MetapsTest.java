/*
 * Checks that the Metaps glue opens the offer wall through the SDK in the expected order and
 * passes reward and error callbacks on. Before each test, AppActivity is set up so the game's
 * native library is loaded. logs() filters ShadowLog entries for one tag by level.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.metaps.sdk.Offer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MetapsTest {

	@Before
	public void setUp() {
		// エンジン (代役) がゲームのネイティブライブラリを読み込む
		Robolectric.buildActivity(AppActivity.class).setup();
	}

	/**
	 * Entries keep ShadowLog's recording order, so list indexes follow call order.
	 */
	private static List<String> logs(String tag, int level) {
		List<String> ret = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.type == level)
				ret.add(item.msg);
		return ret;
	}

	@Test
	public void offerWallAndRewardReachTheGame() throws Exception {
		Metaps.initMetaps();
		Metaps.goMetapsOfferWall();
		List<String> sdk = logs("MetapsSDK", Log.INFO);
		assertEquals("initialize org.cocos2dx.cpp.AppActivity org.cocos2dx.cpp.MetapsReceiver YOUR_APPLICATION_ID 0", sdk.get(0));
		// runInstallReport is expected twice in a row, between initialize and launchOfferWall.
		assertEquals("runInstallReport", sdk.get(1));
		assertEquals("runInstallReport", sdk.get(2));
		assertEquals("launchOfferWall null null", sdk.get(3));

		// SDK がポイントを渡す (テスト自身の呼び出し): ゲームのネイティブコードに届く
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so that what the reward path prints can be captured; the finally
		// block restores it even if the assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(new MetapsReceiver().retrieve(50, new Offer()));
		} finally {
			System.setOut(out);
		}
		// trim drops the trailing newline, so a 50-point reward must print exactly "GetRewardPoint
		// 50".
		assertEquals("GetRewardPoint 50", printed.toString().trim());
	}

	@Test
	public void offerErrorIsLogged() {
		assertTrue(new MetapsReceiver().finalizeOnError(new Offer()));
		// This compares the full text of the first ERROR entry logged under "Metaps" for an empty
		// Offer.
		assertEquals("\n\n\n0\n", logs("Metaps", Log.ERROR).get(0));
	}
}
