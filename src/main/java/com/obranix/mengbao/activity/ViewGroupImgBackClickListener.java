/*
 * Click handler that calls exitPage on the ViewGroupImgActivity it was built with.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ViewGroupImgBackClickListener implements View.OnClickListener {
	final ViewGroupImgActivity activity;

	ViewGroupImgBackClickListener(ViewGroupImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPage();
	}
}
