/*
 * Handles the done tap on the registration screen by recording a register/done analytics event,
 * then asking RegisterActivity to register.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class RegisterDoneClickListener implements View.OnClickListener{
	final RegisterActivity activity;

	RegisterDoneClickListener(RegisterActivity registeractivity){
		this.activity = registeractivity;
	}

	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(activity.activity, "register", "done", "", "");
		this.activity.register();
	}
}
