package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * check_onekey_reg reply: once ok, stops the polling and logs in with the userInfo in data; any other
 * reply keeps SmsCountdownTask polling.
 */
class OneKeyRegHandler extends Handler {
	final GuideActivity activity;

	OneKeyRegHandler(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null || activity.regFinished) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getString("status").endsWith("ok")) {
				activity.regFinished = true;
				activity.uiHandler.post(activity.reloadTask);
				activity.userInfo = json.getJSONObject("data");
				activity.loginWithUserInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
