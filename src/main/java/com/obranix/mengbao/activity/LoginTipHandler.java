package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * check_login reply: shows login_tip and reg_text when they are not empty.
 */
class LoginTipHandler extends Handler {
	final LoginActivity activity;

	LoginTipHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			String loginTip = json.getString("login_tip");
			String regTip = json.getString("reg_text");
			if (!loginTip.equals("")) {
				activity.loginTipText.setVisibility(View.VISIBLE);
				activity.loginTipText.setText(loginTip);
			}
			if (!regTip.equals("")) {
				activity.regText.setVisibility(View.VISIBLE);
				activity.regText.setText(regTip);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
