/*
 * Click handler that calls saveImage on the ViewGroupImgActivity it was built with.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ViewGroupImgSaveClickListener implements View.OnClickListener {
	final ViewGroupImgActivity activity;

	ViewGroupImgSaveClickListener(ViewGroupImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveImage();
	}
}
