/*
 * Marks the next user reply as a load-more and starts fetchTask on a new thread.
 */
package com.obranix.mengbao.activity;

class UserLoadMoreTask implements Runnable {

	final SearchUserActivity activity;
	
	UserLoadMoreTask(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Set before the fetch starts, so UserResultHandler ends the load-more gesture instead of
		// the refresh one.
		activity.refreshMode = "loadmore";
		new Thread(activity.fetchTask).start();
	}
	
}
