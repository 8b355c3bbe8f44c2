/*
 * Click handler for the see-more row: it routes to the "/ranking" path through PathRouter with no
 * ranking id, unlike the per-row listener.
 */
package com.melvodor.lobi.sdk.ranking.a;

import android.os.Bundle;
import android.view.View;

import com.melvodor.lobi.libnakamap.components.PathRouter;

class ReadMoreClickListener implements View.OnClickListener {
	final RankingSectionBinder binder;

	ReadMoreClickListener(RankingSectionBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onClick(View v) {
		Bundle input = new Bundle();
		input.putString("path", "/ranking");
		PathRouter.startPath(input);
	}
}
