/*
 * Closes the activity via closeActivity when clicked; no request is retried here.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
	final MyCommentActivity activity;

	RetryClickListener2(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.closeActivity();
	}
}
