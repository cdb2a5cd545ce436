/*
 * Closes the activity via closeActivity when clicked; no request is retried here.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FavRetryClickListener implements View.OnClickListener {
	final MyFavActivity activity;

	FavRetryClickListener(MyFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.closeActivity();
	}
}
