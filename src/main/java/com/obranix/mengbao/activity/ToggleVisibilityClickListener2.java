/*
 * Toggles the tab content between visible and gone on each click, but only once isBusy is true,
 * which ImageLayoutCallback sets after a result image loads.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ToggleVisibilityClickListener2 implements View.OnClickListener {
	final QuickuseActivity activity;
	ToggleVisibilityClickListener2(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.isBusy) {
			activity.tabContentView.setVisibility(activity.tabContentView.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
		}
	}
}
