/*
 * Forwards a tap straight to RequestPsActivity.submitRequest, with no tracking or checks of its
 * own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RequestPsThirdClickListener implements View.OnClickListener{
	final RequestPsActivity activity;

	RequestPsThirdClickListener(RequestPsActivity requestpsactivity){
		activity = requestpsactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.submitRequest();
	}
}
