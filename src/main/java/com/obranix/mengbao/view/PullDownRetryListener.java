/*
 * Click handler that calls loadMore on the PullDownListView given at construction, so tapping the
 * view it is attached to starts another load.
 */
package com.obranix.mengbao.view;

import android.view.View;

/**
 * PullDownListView Retry Listener
 */
class PullDownRetryListener implements View.OnClickListener {
	final PullDownListView listView;

	PullDownRetryListener(PullDownListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.loadMore();
	}
}
