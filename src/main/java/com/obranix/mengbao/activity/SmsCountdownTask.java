package com.obranix.mengbao.activity;

/**
 * Runs each second after the registration SMS was sent: moves the circle progress, polls
 * check_onekey_reg every 3 s, and after 60 s gives up and opens the login page.
 */
class SmsCountdownTask implements Runnable {
	final GuideActivity activity;
	private int seconds = 0;

	SmsCountdownTask(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.regFinished) {
			seconds = 0;
			return;
		}
		seconds++;
		activity.circleProgressBar.setProgress(seconds * 100 / 60);
		if (seconds % 3 == 0) {
			activity.checkOneKeyReg();
		}
		if (seconds < 60) {
			activity.offerHandler.postDelayed(this, 1000);
		} else {
			seconds = 0;
			activity.uiHandler.post(activity.reloadTask);
			GuideActivity.access$5700(activity, "guide_onekeyTimeout");
		}
	}
}
