/*
 * Only starts a DeleteCommentRequest thread and then ends, passing itself as the way to the
 * activity.
 */
package com.obranix.mengbao.activity;

class DeleteCommentThread extends Thread {
	final MyCommentActivity activity;

	DeleteCommentThread(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new DeleteCommentRequest(this).start();
	}
}
