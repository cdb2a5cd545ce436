/*
 * Confirms logout: it marks the stored config as logged out, blanks the weixin, weibo and qq bind
 * ids, saves, and finishes the settings screen with RESULT_FIRST_USER and the intent that started
 * it.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.util.Properties;

class LogoutConfirmClickListener implements
		DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	LogoutConfirmClickListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// All changes go into one loaded Properties object and are persisted by a single
		// saveConfig call.
		Properties	ps	= AppUtils.loadConfig();
		ps.put("logined", "NO");
		ps.put("sns_weixin_bid", "");
		ps.put("sns_weibo_bid", "");
		ps.put("sns_qq_bid", "");
		AppUtils.saveConfig(ps);
		Intent	data	= settingActivity.getIntent();
		settingActivity.activity.setResult(
				Activity.RESULT_FIRST_USER, data);
		settingActivity.activity.finish();
		settingActivity.overridePendingTransition(
				R.anim.page_move_in_right,
				R.anim.page_move_out_right);
	}
}
