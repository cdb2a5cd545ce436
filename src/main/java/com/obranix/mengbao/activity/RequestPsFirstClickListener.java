/*
 * Forwards a tap straight to RequestPsActivity.exit, with no tracking or checks of its own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RequestPsFirstClickListener implements View.OnClickListener{

	final RequestPsActivity activity;

	RequestPsFirstClickListener(RequestPsActivity requestpsactivity){
		activity = requestpsactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.exit();
	}
}
