/*
 * Scroll listener that records in the PullDownListView whether the list is at its bottom, and
 * calls loadMore when scrolling comes to rest there with autoLoadMore on.
 */
package com.obranix.mengbao.view;

import android.widget.AbsListView;

/**
 * PullDownListView Scroll Auto Load Listener
 */
class PullDownAutoLoadListener implements AbsListView.OnScrollListener {
	final PullDownListView listView;

	PullDownAutoLoadListener(PullDownListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listView.reachedBottom && scrollState == SCROLL_STATE_IDLE) {
			if (listView.autoLoadMore) {
				listView.loadMore();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 判断是否滚到底部
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			listView.reachedBottom = true;
		} else {
			listView.reachedBottom = false;
		}
	}
}
