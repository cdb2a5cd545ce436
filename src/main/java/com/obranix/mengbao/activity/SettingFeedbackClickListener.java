/*
 * Opens the feedback page: after logging an analytics event it starts PageActivity with a title
 * and the feedback API URL, then plays the slide-left transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class SettingFeedbackClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	SettingFeedbackClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(settingActivity.activity, "setting",
				"feedback", "", "");
		Intent	intent	= new Intent(settingActivity.activity,
				PageActivity.class);
		intent.putExtra("title", "意见反馈");

		String	url		= AppUtils.buildApiUrl(settingActivity.activity,
				"feedback");
		// The '&' separator expects the URL from buildApiUrl to already carry a query; for example
		// a base ending in '?x=1' with uid 42 becomes '?x=1&uid=42'.
		url += "&uid=" + AppUtils.getConfig("uid");
		intent.putExtra("url", url);
		settingActivity.startActivity(intent);
		settingActivity.overridePendingTransition(
				R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
