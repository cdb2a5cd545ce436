package com.obranix.mengbao.activity;

import android.view.View;

/**
 * snsBtn1: WeChat login (11).
 */
class LoginTypeThirdClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginTypeThirdClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSnsPlatformSelected(11);
	}
}
