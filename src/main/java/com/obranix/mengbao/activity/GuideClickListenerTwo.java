package com.obranix.mengbao.activity;

import android.view.View;

/**
 * regBtn: one-key SMS registration.
 */
class GuideClickListenerTwo implements View.OnClickListener {
	final GuideActivity activity;

	GuideClickListenerTwo(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.oneKeyRegister();
	}
}
