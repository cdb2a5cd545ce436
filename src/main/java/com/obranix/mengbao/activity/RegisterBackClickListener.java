/*
 * Handles the back tap on the registration screen: it records a register/back analytics event,
 * then lets RegisterActivity finish with its result.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class RegisterBackClickListener implements View.OnClickListener{
	final RegisterActivity activity;

	RegisterBackClickListener(RegisterActivity registeractivity){
		this.activity = registeractivity;
	}

	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(activity.activity, "register", "back", "", "");
		this.activity.finishWithResult();
	}

}
