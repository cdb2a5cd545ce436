/*
 * Logs a password tracking event, then asks SettingActivity to show its dialog for changing the
 * password.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class PasswordEditClickListener implements View.OnClickListener {
	PasswordEditClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		AppUtils.trackEvent(activity.activity, "setting", "pwd", "", "");
		activity.showModifyPwdDialog();
	}
	
	final SettingActivity activity;
}
