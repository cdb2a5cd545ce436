/*
 * Marks the next reply as a refresh and reloads the user list.
 */
package com.obranix.mengbao.activity;

class UserRefreshTask implements Runnable {

	final SearchUserActivity activity;
	
	UserRefreshTask(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Set before reloadUsers, so UserResultHandler calls onRefreshComplete for this reply.
		activity.refreshMode = "refresh";
		activity.reloadUsers();
	}
	
}
