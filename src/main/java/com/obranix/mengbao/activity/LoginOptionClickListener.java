package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Back button of the login page: leaves the page.
 */
class LoginOptionClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginOptionClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitLogin();
	}
}
