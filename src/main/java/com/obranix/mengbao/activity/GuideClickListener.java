package com.obranix.mengbao.activity;

import android.view.View;

/**
 * refreshBtn: asks the server again after a network failure.
 */
class GuideClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkRegister();
	}
}
