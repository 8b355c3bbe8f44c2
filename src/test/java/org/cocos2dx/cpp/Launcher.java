package org.cocos2dx.cpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.ixratra.AdSeek.AdSeek;

/**
 * アプリを起動する (Robolectric がホスト)。README の起動コマンドで動く
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(AppActivity.class).setup();

		// ゲームのネイティブコードが JNI で呼ぶもの
		System.out.println("AdSeek.getVersionNo() = " + AdSeek.getVersionNo());
		System.out.println("AdSeek.getUniqueId() = " + AdSeek.getUniqueId());
		Metaps.initMetaps();
		Metaps.goMetapsOfferWall();
	}
}
