/*
 * Handles the login tap on the registration screen: it tracks a register/login event, returns
 * result code 2 with the activity's launching intent, then finishes.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class RegisterLoginClickListener implements View.OnClickListener{
	final RegisterActivity activity;

	RegisterLoginClickListener(RegisterActivity registeractivity){
		this.activity = registeractivity;
	}

	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(activity.activity, "register", "login", "", "");
		Intent intent = this.activity.getIntent();
		this.activity.activity.setResult(2, intent);
		this.activity.activity.finish();
		// The transition is set right after finish so the closing slide-out-right animation
		// replaces the default one.
		this.activity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
	}
}
