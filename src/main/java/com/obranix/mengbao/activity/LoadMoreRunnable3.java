/*
 * Sets refreshTag to "loadmore" before starting loadRunnable on a new thread, so
 * CommentListHandler2 stops the load-more indicator.
 */
package com.obranix.mengbao.activity;

class LoadMoreRunnable3 implements Runnable {
	final MyCommentActivity activity;

	LoadMoreRunnable3(MyCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() { 
		activity.refreshTag = "loadmore";
		new Thread(activity.loadRunnable).start(); 
	}
	
}
