/*
 * UI-thread handler for a nickname update reply carried as a JSON string in Message.obj. It
 * dismisses the loading dialog and treats null as a request error; on success it saves unusedText
 * as the nickname and shows it in iconTv.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class SettingNicknameHandler extends Handler {
	final SettingActivity settingActivity;

	SettingNicknameHandler(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		settingActivity.loadingDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(settingActivity.activity,
					settingActivity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject		resultJSON	= new JSONObject((String) msg.obj);
				String			status		= resultJSON.getString("status");
				String			message		= resultJSON.getString("message");

				// endsWith means any status whose tail is 'ok' counts as success; an empty message
				// suppresses the toast in either branch.
				if (status.endsWith("ok")) {
					AppUtils.setConfig("nickname", settingActivity.unusedText);
					settingActivity.iconTv.setText("昵称：" + settingActivity.unusedText);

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
			} catch (JSONException e) {
				// Malformed JSON, or a missing status or message key, lands here and shows the
				// generic request error.
				e.printStackTrace();
				LoadingDialogs.showTipToast(settingActivity.activity,
						settingActivity.getString(R.string.request_error), "error");
			}
		}
	}
}
