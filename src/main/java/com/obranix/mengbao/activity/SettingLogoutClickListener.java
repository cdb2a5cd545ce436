/*
 * Logs a setting/logout analytics event, then calls showLogoutDialog; this listener itself changes
 * no stored login state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class SettingLogoutClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingLogoutClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(settingActivity.activity, "setting",
				"logout", "", "");
		settingActivity.showLogoutDialog();
	}
}
