/*
 * Logs a setting/clearCache analytics event, then calls settingActivity.resetData; no confirmation
 * or login check happens in this listener.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class SettingClearCacheClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingClearCacheClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(settingActivity.activity, "setting",
				"clearCache", "", "");
		settingActivity.resetData();
	}
}
