/*
 * Any click runs the quick-use activity's exitWithAnimation, whichever view was clicked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class QuickuseFirstClickListener implements View.OnClickListener {
	final QuickuseActivity activity;
	QuickuseFirstClickListener(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
