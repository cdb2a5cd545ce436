/*
 * One-shot layout listener. After the first global layout, when headerContent has a real height,
 * it stores that height as the list's refreshThreshold and unregisters itself so later layouts
 * leave the value alone.
 */
package com.obranix.mengbao.view;

import android.view.ViewTreeObserver;

/**
 * XListView Layout Listener
 */
class XListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	XListViewLayoutListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		listView.refreshThreshold = listView.headerContent.getHeight();
		listView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
