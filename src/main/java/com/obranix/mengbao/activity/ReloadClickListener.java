/*
 * Handles a reload tap by calling the activity's resetFilter, which clears the current filter
 * state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final SearchResourceActivity activity;

	ReloadClickListener(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void onClick(View v) {
		activity.resetFilter();
	}
}
