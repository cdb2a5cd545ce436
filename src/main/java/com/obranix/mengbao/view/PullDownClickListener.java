/*
 * Asks the pull-down list to load more on a click, and ignores the click while a load is already
 * running.
 */
package com.obranix.mengbao.view;

import android.view.View;

class PullDownClickListener implements View.OnClickListener {
	final PullDownListView list;

	PullDownClickListener(PullDownListView list) {
		this.list = list;
	}

	public void onClick(View view) {
		if (!list.loading)
			list.loadMore();
	}
}
