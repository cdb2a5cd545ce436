/*
 * Passes code 13 to settingActivity.snsAction on click, the third of three otherwise identical
 * action listeners.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SettingAction13ClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingAction13ClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		settingActivity.snsAction(13);
	}
}
