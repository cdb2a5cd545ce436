/*
 * Forwards a tap straight to RequestPsActivity.startChat, with no tracking or checks of its own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RequestPsSecondClickListener implements View.OnClickListener{
	final RequestPsActivity activity;

	RequestPsSecondClickListener(RequestPsActivity requestpsactivity){
		activity = requestpsactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.startChat();
	}
}
