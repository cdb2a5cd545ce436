package com.obranix.mengbao.activity;

import android.content.Intent;

import com.obranix.mengbao.R;
import android.view.View;

/**
 * 找回密码: opens FindpwdActivity.
 */
class LoginFindPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginFindPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FindpwdActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
