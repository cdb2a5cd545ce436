/*
 * Forwards a tap straight to RegisterActivity.sendCode, with no tracking or checks of its own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RegisterFirstClickListener implements View.OnClickListener{
	final RegisterActivity activity;

	RegisterFirstClickListener(RegisterActivity registeractivity){
		this.activity = registeractivity;
	}

	@Override
	public void onClick(View view) {
		activity.sendCode();
	}
}
