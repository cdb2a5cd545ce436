/*
 * Finishes NotifyActivity without starting another screen, unlike the back-to-splash handler.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class NotifyCloseClickListener implements View.OnClickListener {

	final NotifyActivity activity;
	NotifyCloseClickListener(NotifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
