/*
 * Handles a tap on this control by calling the activity's handleBack.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SearchClickListener2 implements View.OnClickListener {
	final SearchResourceActivity activity;

	SearchClickListener2(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBack();
	}
}
