/*
 * Opens the cover picker only when the stored logined flag equals YES; logged-out taps do nothing,
 * not even the analytics event.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class SettingSpaceClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingSpaceClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.getConfig("logined").equals("YES")) {
			AppUtils.trackEvent(settingActivity.activity, "setting",
					"space", "", "");
			settingActivity.showCoverPicker();
		}
	}
}
