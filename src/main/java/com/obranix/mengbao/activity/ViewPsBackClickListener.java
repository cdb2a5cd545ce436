/*
 * Click handler that calls exitPage on the ViewPsActivity it was built with.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ViewPsBackClickListener implements View.OnClickListener {
	final ViewPsActivity activity;

	ViewPsBackClickListener(ViewPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPage();
	}
}
