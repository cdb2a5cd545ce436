/*
 * Logs a setting/reset analytics event, then calls showClearCacheDialog, so the reset entry opens
 * that dialog rather than resetting directly.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class SettingResetClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingResetClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(settingActivity.activity, "setting",
				"reset", "", "");
		settingActivity.showClearCacheDialog();
	}
}
