/*
 * Handles a retry tap by calling the activity's resetFilter, the same as a reload tap.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {
	final SearchResourceActivity activity;

	RetryClickListener3(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void onClick(View v) {
		activity.resetFilter();
	}
}
