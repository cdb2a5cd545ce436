package com.obranix.mengbao.activity;

/**
 * 下拉刷新：重新加载第一页
 */
class FollowRefreshTask implements Runnable {
	final FollowActivity activity;
	FollowRefreshTask(FollowActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.mode = "refresh";
		activity.refreshList();
	}
}
