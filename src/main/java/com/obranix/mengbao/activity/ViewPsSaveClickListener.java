/*
 * Click handler that calls saveImage on the ViewPsActivity it was built with.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ViewPsSaveClickListener implements View.OnClickListener {
	final ViewPsActivity activity;

	ViewPsSaveClickListener(ViewPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveImage();
	}
}
