package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Puts the one-key registration views back: hides the progress and allows a new try.
 */
class GuideClearViewsTask implements Runnable {
	final GuideActivity activity;

	GuideClearViewsTask(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.offerHandler.removeCallbacks(activity.offerTask);
		activity.circleProgressBar.setProgress(0);
		activity.circleProgressView.setVisibility(View.GONE);
		activity.sendingSms = false;
	}
}
