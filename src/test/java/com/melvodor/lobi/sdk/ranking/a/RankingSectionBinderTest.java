/*
 * Robolectric tests for RankingSectionBinder, which fills the ranking section of a profile screen
 * from a profile's rankings JSON. bind hosts a fragment that inflates the section layout inside a
 * FragmentActivity, builds a ProfileValue and runs the binder against that fragment. rows and logs
 * then read back what was shown and what was logged under the FramedImageLoader and PathRouter
 * tags. Icon URLs come from a local AdServer, so each expected image load can be matched by its
 * exact URL.
 */
package com.melvodor.lobi.sdk.ranking.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.sdk.ranking.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RankingSectionBinderTest {

	/** Lobi のプロフィール画面: ランキングのセクションを持つ */
	public static class ProfileFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.lobi_profile_ranking_section, container, false);
		}
	}

	/**
	 * Used here only to build icon URLs.
	 */
	private final AdServer icons;
	private FragmentActivity activity;

	public RankingSectionBinderTest() throws Exception {
		icons = new AdServer();
	}
	private ProfileFragment fragment;

	/**
	 * The transaction is executed at once so that fragment.getView() already exists when the
	 * binder is constructed and when it is returned.
	 */
	private View bind(String rankings) throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new ProfileFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		ProfileValue profile = new ProfileValue(new JSONObject("{\"rankings\":" + rankings + "}"));
		new RankingSectionBinder(profile, fragment, activity, true, "user1");
		return fragment.getView();
	}

	/**
	 * Builds one rankings entry; for id r1 the icon is the server URL for /r1.png, and a null
	 * order leaves the order key out, giving the broken entry used in brokenRankingEndsTheList.
	 */
	private String ranking(String id, String order) {
		return "{\"ranking\":{\"id\":\"" + id + "\",\"icon\":\"" + icons.url("/" + id + ".png") + "\",\"name\":\"name " + id + "\"}"
				+ (order == null ? "" : ",\"order\":" + order) + "}";
	}

	private static List<String> rows(View content) {
		LinearLayout list = (LinearLayout) content.findViewById(R.id.lobi_profile_profile_cover_content_ranking_list);
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			// Each row becomes its name and rank text joined by a space, for example name r1 1位.
			ret.add(((TextView) item.findViewById(R.id.lobi_ranking_name)).getText() + " " + ((TextView) item.findViewById(R.id.lobi_ranking_rank)).getText());
		}
		return ret;
	}

	/**
	 * ShadowLog keeps messages per tag, and only their text is kept so assertions can use
	 * contains.
	 */
	private static List<String> logs(String tag) {
		List<String> ret = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			ret.add(item.msg);
		return ret;
	}

	@Test
	public void showsTopThreeRankings() throws Exception {
		View content = bind("[" + ranking("r1", "{\"rank\":1}") + "," + ranking("r2", "{\"rank\":0}") + ","
				+ ranking("r3", "{\"rank\":5}") + "," + ranking("r4", "{\"rank\":2}") + "]");

		assertEquals(View.VISIBLE, content.findViewById(R.id.lobi_profile_ranking_section).getVisibility());
		// Entries with ranks 1, 0, 5 and 2 give only the first three rows, in input order rather
		// than sorted by rank; rank 0 is shown as 圏外 and the other ranks get the 位 suffix.
		assertEquals(Arrays.asList("name r1 1位", "name r2 圏外", "name r3 5位"), rows(content));
		for (String id : new String[] { "r1", "r2", "r3" })
			assertTrue(logs("FramedImageLoader").contains("loadImage " + icons.url("/" + id + ".png") + " 120"));
		assertFalse(logs("FramedImageLoader").contains("loadImage " + icons.url("/r4.png") + " 120"));

		ListRow readMore = (ListRow) content.findViewById(R.id.lobi_profile_profile_cover_content_ranking_area_read_more);
		assertEquals(View.VISIBLE, readMore.getVisibility());
		// The label is read from the first child of the read-more row's content slot 1.
		assertEquals("もっと見る", ((TextView) ((ViewGroup) readMore.getContent(1)).getChildAt(0)).getText().toString());

		((LinearLayout) content.findViewById(R.id.lobi_profile_profile_cover_content_ranking_list)).getChildAt(2).performClick();
		readMore.findViewById(R.id.lobi_list_row_area).performClick();
		assertEquals(Arrays.asList("startPath /ranking EXTRA_RANKING_ID=r3", "startPath /ranking"), logs("PathRouter"));
	}

	@Test
	public void brokenRankingEndsTheList() throws Exception {
		// The second entry has no order, so binding stops there: r1 is shown, and r3 is not shown
		// even though it is valid.
		View content = bind("[" + ranking("r1", "{\"rank\":4}") + "," + ranking("r2", null) + "," + ranking("r3", "{\"rank\":1}") + "]");
		assertEquals(Arrays.asList("name r1 4位"), rows(content));
	}
}
