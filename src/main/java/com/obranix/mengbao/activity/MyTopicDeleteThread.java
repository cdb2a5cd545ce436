/*
 * Only starts a MyTopicDeleteRequestThread and ends; the HTTP delete runs on that second thread.
 */
package com.obranix.mengbao.activity;

class MyTopicDeleteThread extends Thread {

	final MyTopicActivity activity;
	MyTopicDeleteThread(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		new MyTopicDeleteRequestThread(this).start();
	}

}
