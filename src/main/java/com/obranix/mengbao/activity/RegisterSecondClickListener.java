/*
 * Forwards a tap straight to RegisterActivity.checkCode, with no tracking or checks of its own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RegisterSecondClickListener implements View.OnClickListener{
	final RegisterActivity activity;

	RegisterSecondClickListener(RegisterActivity registeractivity){
		this.activity = registeractivity;
	}

	@Override
	public void onClick(View view) {
		activity.checkCode();
	}
}
