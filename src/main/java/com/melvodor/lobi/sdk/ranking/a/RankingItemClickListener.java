/*
 * Click handler for one ranking row: it routes to the "/ranking" path through PathRouter and
 * carries that row's ranking id under EXTRA_RANKING_ID.
 */
package com.melvodor.lobi.sdk.ranking.a;

import android.os.Bundle;
import android.view.View;

import com.melvodor.lobi.libnakamap.components.PathRouter;

class RankingItemClickListener implements View.OnClickListener {
	final RankingSectionBinder binder;
	final String rankingId;

	RankingItemClickListener(RankingSectionBinder binder, String rankingId) {
		this.binder = binder;
		this.rankingId = rankingId;
	}

	@Override
	public void onClick(View v) {
		Bundle input = new Bundle();
		input.putString("path", "/ranking");
		input.putString("EXTRA_RANKING_ID", rankingId);
		PathRouter.startPath(input);
	}
}
