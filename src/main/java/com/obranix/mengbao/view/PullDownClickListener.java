package com.obranix.mengbao.view;

import android.view.View;

class PullDownClickListener implements View.OnClickListener {
	final PullDownListView list;

	PullDownClickListener(PullDownListView paramPullDownListView) {
		this.list = paramPullDownListView;
	}

	public void onClick(View paramView) {
		// Taps are ignored while loading is set, so loadMore is not started twice.
		if (!list.loading)
			list.loadMore();
	}
}
