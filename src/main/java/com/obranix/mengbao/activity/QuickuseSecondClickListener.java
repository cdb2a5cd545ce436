/*
 * Any click reloads resources by calling the quick-use activity's loadResources.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class QuickuseSecondClickListener implements View.OnClickListener {
	final QuickuseActivity activity;
	QuickuseSecondClickListener(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.loadResources();
	}
}
