/*
 * Any click calls startMake(2) on the quick-use activity, the same call
 * QuickuseOptionClickListener makes.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class QuickuseAltClickListener implements View.OnClickListener {
	final QuickuseActivity activity;
	QuickuseAltClickListener(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.startMake(2);
	}
}
