package com.obranix.mengbao.activity;

import android.view.View;

/**
 * backBtn of the review mode: closes the guide.
 */
class FinishClickListener implements View.OnClickListener {
	final GuideActivity activity;

	FinishClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
