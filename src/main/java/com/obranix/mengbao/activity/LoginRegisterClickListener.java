package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Register button: opens RegisterActivity.
 */
class LoginRegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginRegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startRegisterActivity();
	}
}
