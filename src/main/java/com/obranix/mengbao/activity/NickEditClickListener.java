/*
 * Records a nickname tracking event and opens the nickname dialog of SettingActivity.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class NickEditClickListener implements View.OnClickListener {
	NickEditClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		AppUtils.trackEvent(activity.activity, "setting", "nick", "", "");
		activity.showNicknameDialog();
	}
	
	final SettingActivity activity;
}
