/*
 * Forwards a tap on a menu switch to the activity's showFilter with the position fixed at
 * construction.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class MenuSwitchClickListener implements View.OnClickListener {
	final SearchResourceActivity activity;
	private final int position;

	MenuSwitchClickListener(SearchResourceActivity searchResourceActivity, int position) {
		this.activity = searchResourceActivity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.showFilter(position);
	}
}
