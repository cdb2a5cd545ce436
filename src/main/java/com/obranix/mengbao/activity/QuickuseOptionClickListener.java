/*
 * Any click calls startMake(2) on the quick-use activity, the same call QuickuseAltClickListener
 * makes.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class QuickuseOptionClickListener implements View.OnClickListener {
	final QuickuseActivity activity;
	QuickuseOptionClickListener(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.startMake(2);
	}
}
