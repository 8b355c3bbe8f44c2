/*
 * Checks, under Robolectric, that once AppActivity has been built and set up, AdSeek reports
 * version "1.0.0" and unique id "jp.ixratra.sim.neet".
 */
package jp.ixratra.AdSeek;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSeekTest {

	@Test
	public void gameReadsAppInfo() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();

		assertEquals("1.0.0", AdSeek.getVersionNo());
		assertEquals("jp.ixratra.sim.neet", AdSeek.getUniqueId());
	}
}
