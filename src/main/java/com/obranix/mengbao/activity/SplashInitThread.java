/*
 * Worker thread that runs initAppData, then sends an empty message to the activity's handler so
 * the splash continues only after initialisation returns.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

class SplashInitThread extends Thread {
	final SplashActivity activity;

	SplashInitThread(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initAppData();
		Message msg = new Message();
		activity.handler.sendMessage(msg);
	}
}
