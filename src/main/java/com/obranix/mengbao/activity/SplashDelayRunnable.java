/*
 * Runnable that calls openGuide on the SplashActivity reached through the SplashHandler that holds
 * it.
 */
package com.obranix.mengbao.activity;

class SplashDelayRunnable implements Runnable {
	final SplashHandler handler;

	SplashDelayRunnable(SplashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.openGuide();
	}
}
