package com.obranix.mengbao.activity;

/**
 * 加载更多：在新线程里加载当前页
 */
class FollowLoadMoreTask implements Runnable {
	final FollowActivity activity;
	FollowLoadMoreTask(FollowActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.mode = "loadmore";
		new Thread(activity.refreshTask).start();
	}
}
