package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onekey_reg reply: sends the registration SMS (sms_content) to sms_number.
 */
class GuideOneKeyRegHandler extends Handler {
	final GuideActivity activity;

	GuideOneKeyRegHandler(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null) {
			activity.sendingSms = false;
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			String status = json.getString("status");
			if (status.endsWith("ok")) {
				activity.smsNumber = json.getString("sms_number");
				// check_onekey_reg asks with this key
				AppUtils.setConfig("reg_key", json.getString("reg_key"));
				GuideActivity.access$5900(activity, activity.smsNumber, json.getString("sms_content"));
			} else {
				activity.sendingSms = false;
				LoadingDialogs.showTipToast(activity, json.getString("message"), "error");
			}
		} catch (JSONException e) {
			activity.sendingSms = false;
			e.printStackTrace();
		}
	}
}
