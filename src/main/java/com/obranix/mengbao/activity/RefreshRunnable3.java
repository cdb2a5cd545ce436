/*
 * Sets refreshTag to "refresh" before reload, so CommentListHandler2 stops the pull-down indicator
 * and applies its refresh-only error handling.
 */
package com.obranix.mengbao.activity;

class RefreshRunnable3 implements Runnable {
	final MyCommentActivity activity;

	RefreshRunnable3(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshTag = "refresh";
		activity.reload();
	}
}
