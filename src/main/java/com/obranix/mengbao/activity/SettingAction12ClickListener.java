/*
 * Click listener that calls settingActivity.snsAction with 12; only this code differs from the 11
 * and 13 listeners.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SettingAction12ClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingAction12ClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		settingActivity.snsAction(12);
	}
}
