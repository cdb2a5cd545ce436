package com.obranix.mengbao.activity;

import android.view.View;

/**
 * loginBtn: opens LoginActivity with loginType "guide".
 */
class GuideLoginClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideLoginClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GuideActivity.access$5700(activity, "guide");
	}
}
