/*
 * UI-thread handler for social-account bind and unbind replies: what 0 is a bind, what 1 an
 * unbind, and obj holds the JSON body or null. On success it updates the label and stored bind id
 * for settingActivity.platformName, matching weibo and weixin by name and treating every other
 * name as qq. The server message is toasted whenever it is non-empty.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class SettingSnsBindHandler extends Handler {
	final SettingActivity settingActivity;

	SettingSnsBindHandler(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Dismissed first so every outcome, including null or bad JSON, closes the loading dialog;
		// what values other than 0 and 1 do only this.
		settingActivity.loadingDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(settingActivity.activity,
					settingActivity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject		resultJSON	= new JSONObject((String) msg.obj);
				String			status		= resultJSON.getString("status");
				String			message		= resultJSON.getString("message");

				// bind
				if (msg.what == 0) {
					if (status.endsWith("ok")) {
						if (settingActivity.platformName.equals("weibo")) {
							settingActivity.weiboBindLabel.setText("已绑定");
							AppUtils.setConfig("sns_weibo_bid",
									resultJSON.getString("bind_id"));
						} else if (settingActivity.platformName.equals("weixin")) {
							settingActivity.weixinBindLabel.setText("已绑定");
							AppUtils.setConfig("sns_weixin_bid",
									resultJSON.getString("bind_id"));
						} else {
							settingActivity.qqBindLabel.setText("已绑定");
							AppUtils.setConfig("sns_qq_bid",
									resultJSON.getString("bind_id"));
						}

						if (!message.equals("")) {
							LoadingDialogs.showTipToast(settingActivity.activity,
									message, "success");
						}

					} else {
						if (!message.equals("")) {
							LoadingDialogs.showTipToast(settingActivity.activity,
									message, "error");
						}
					}
				}

				// unbind
				if (msg.what == 1) {
					if (status.endsWith("ok")) {
						if (settingActivity.platformName.equals("weibo")) {
							settingActivity.weiboBindLabel.setText("未绑定");
							AppUtils.setConfig("sns_weibo_bid", "");
						} else if (settingActivity.platformName.equals("weixin")) {
							settingActivity.weixinBindLabel.setText("未绑定");
							AppUtils.setConfig("sns_weixin_bid", "");
						} else {
							settingActivity.qqBindLabel.setText("未绑定");
							AppUtils.setConfig("sns_qq_bid", "");
						}

						if (!message.equals("")) {
							LoadingDialogs.showTipToast(settingActivity.activity,
									message, "success");
						}

					} else {
						if (!message.equals("")) {
							LoadingDialogs.showTipToast(settingActivity.activity,
									message, "error");
						}
					}
				}
			} catch (JSONException e) {
				// Reached when obj is not JSON or lacks a status, message or needed bind_id key.
				e.printStackTrace();
				LoadingDialogs.showTipToast(settingActivity.activity,
						settingActivity.getString(R.string.request_error), "error");
			}
		}
	}
}
