/*
 * Sets loadType to "refresh" before reload, so SpecialListHandler later calls onRefreshComplete
 * rather than onLoadMoreComplete.
 */
package com.obranix.mengbao.activity;

class RefreshRunnable4 implements Runnable {
	final SpecialActivity activity;

	RefreshRunnable4(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadType = "refresh";
		activity.reload();
	}
}
