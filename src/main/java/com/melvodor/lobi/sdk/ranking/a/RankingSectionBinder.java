/*
 * Fills the profile screen's ranking section from a ProfileValue, all inside the constructor: it
 * shows the section, clears and refills its list with up to three ranking rows, then shows a
 * see-more row. Each row takes its id, icon and name from the entry's "ranking" object and its
 * rank from "order", and gets a RankingItemClickListener for that id; the see-more row gets a
 * ReadMoreClickListener. The context must be an Activity, because its inflater is taken by a cast.
 */
package com.melvodor.lobi.sdk.ranking.a;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.SectionView;
import com.melvodor.lobi.libnakamap.value.ProfileValue;
import com.melvodor.lobi.sdk.ranking.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingSectionBinder {

	public RankingSectionBinder(ProfileValue v, Fragment fragment, Context ctx, boolean isMe, String userId) {
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		View content = fragment.getView();

		SectionView rankingSection = (SectionView) content.findViewById(R.id.lobi_profile_ranking_section);
		rankingSection.setVisibility(View.VISIBLE);
		rankingSection.setImage(null);

		LinearLayout rankingList = (LinearLayout) content.findViewById(R.id.lobi_profile_profile_cover_content_ranking_list);
		rankingList.removeAllViews();

		JSONArray rankings = v.getRankings();
		int len = rankings.length();

		// Caps the rows at three: with 5 rankings m is 3, with 2 it is 2, and with none the loop
		// is skipped so only the see-more row shows.
		for (int i = 0, m = Math.min(len, 3); i < m; i++) {
			try {
				JSONObject profileOrderJson = rankings.getJSONObject(i);
				JSONObject rankingJson = profileOrderJson.getJSONObject("ranking");
				JSONObject orderJson = profileOrderJson.getJSONObject("order");

				String rankingId = rankingJson.getString("id");
				String rankingIcon = rankingJson.getString("icon");
				String rankingName = rankingJson.getString("name");
				int rank = orderJson.optInt("rank", 0);

				String label;

				// A missing or zero rank picks the "none" string; the 0 is still passed to it as
				// the format argument.
				if (rank == 0) {
					label = String.format(ctx.getString(R.string.lobisdk_rank_display_none), rank);
				} else {
					label = String.format(ctx.getString(R.string.lobisdk_rank_display), rank);
				}

				View item = inflater.inflate(R.layout.lobi_ranking_list_item, null);

				FramedImageLoader rankingIconView = (FramedImageLoader) item.findViewById(R.id.lobi_ranking_icon);
				TextView rankingNameView = (TextView) item.findViewById(R.id.lobi_ranking_name);
				TextView rankingRank = (TextView) item.findViewById(R.id.lobi_ranking_rank);

				rankingIconView.loadImage(rankingIcon, 120);
				rankingNameView.setText(rankingName);
				rankingRank.setText(label);

				item.setOnClickListener(new RankingItemClickListener(this, rankingId));

				rankingList.addView(item);
			} catch (JSONException e) {
				// A malformed entry or missing field ends the loop; rows already added stay and
				// later entries are not tried.
				break;
			}
		}

		ListRow readMoreListRow = (ListRow) content.findViewById(R.id.lobi_profile_profile_cover_content_ranking_area_read_more);
		readMoreListRow.setVisibility(View.VISIBLE);
		((ListRow.OneLine) readMoreListRow.getContent(1)).setText(0, ctx.getString(R.string.lobi_see_more));
		readMoreListRow.findViewById(R.id.lobi_list_row_area).setOnClickListener(new ReadMoreClickListener(this));
	}

}
