package com.obranix.mengbao.activity;

import android.view.View;

/**
 * snsBtn3: QQ login (13).
 */
class LoginTypeSecondClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginTypeSecondClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSnsPlatformSelected(13);
	}
}
