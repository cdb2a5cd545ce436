/*
 * On click, records a setting/checkUpdate analytics event, then calls settingActivity.checkUpdate;
 * the event is logged before the check starts.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class SettingCheckUpdateClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingCheckUpdateClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(settingActivity.activity, "setting",
				"checkUpdate", "", "");
		settingActivity.checkUpdate();
	}
}
