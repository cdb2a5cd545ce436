package com.obranix.mengbao.activity;

import android.view.View;

/**
 * snsBtn2: Weibo login (12).
 */
class LoginTypeClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginTypeClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSnsPlatformSelected(12);
	}
}
