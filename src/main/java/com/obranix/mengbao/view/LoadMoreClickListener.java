package com.obranix.mengbao.view;

import android.view.View;

/**
 * 点击加载尾时加载更多
 */
class LoadMoreClickListener implements View.OnClickListener {
	final XListView listView;

	LoadMoreClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
