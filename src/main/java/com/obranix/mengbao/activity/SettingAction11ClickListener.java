/*
 * Click listener that forwards to settingActivity.snsAction with code 11; the sibling listeners
 * pass 12 and 13.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SettingAction11ClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingAction11ClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		settingActivity.snsAction(11);
	}
}
