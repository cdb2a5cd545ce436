/*
 * Sends every click straight to SettingActivity.exitPage, with no tracking.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SettingRowClickListener implements View.OnClickListener {
	SettingRowClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.exitPage();
	}
	
	final SettingActivity activity;
}
