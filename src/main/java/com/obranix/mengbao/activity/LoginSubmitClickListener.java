package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Login button: account and password login.
 */
class LoginSubmitClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginSubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loginWithAccount();
	}
}
