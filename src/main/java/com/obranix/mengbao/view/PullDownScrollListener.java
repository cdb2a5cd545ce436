/*
 * Scroll listener gated on loadMoreEnabled. While that flag is false, reachedBottom is not updated
 * and no load starts; otherwise loadMore runs when scrolling stops at the bottom with autoLoadMore
 * on.
 */
package com.obranix.mengbao.view;

import android.widget.AbsListView;

/**
 * PullDownListView Scroll Listener
 */
class PullDownScrollListener implements AbsListView.OnScrollListener {
	final PullDownListView listView;

	PullDownScrollListener(PullDownListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listView.reachedBottom && scrollState == SCROLL_STATE_IDLE) {
			if (listView.autoLoadMore && listView.loadMoreEnabled) {
				listView.loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// When disabled, reachedBottom keeps whatever value it last had.
		if (listView.loadMoreEnabled) {
			// 判断是否滚动到底部
			if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
				listView.reachedBottom = true;
			} else {
				listView.reachedBottom = false;
			}
		}
	}
}
