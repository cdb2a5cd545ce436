/*
 * Replays the guide screen from settings: after logging a setting/welcome event it starts
 * GuideActivity with reView set to true and plays the page_move_in_left and page_move_out_left
 * transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class SettingWelcomeClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingWelcomeClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(settingActivity.activity, "setting",
				"welcome", "", "");
		Intent	intent	= new Intent(settingActivity.activity,
				GuideActivity.class);
		intent.putExtra("reView", true);
		settingActivity.startActivity(intent);
		settingActivity.overridePendingTransition(
				R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
