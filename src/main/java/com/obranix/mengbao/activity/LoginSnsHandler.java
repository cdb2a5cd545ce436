package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SnsLoginCheckThread reply: when ok, asks ShareSDK to authorise and fetch the user of the chosen
 * platform; the answer comes back through LoginActivity's PlatformActionListener.
 */
class LoginSnsHandler extends Handler {
	final LoginActivity activity;

	LoginSnsHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null) {
			activity.progressDialog.dismiss();
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			String status = json.getString("status");
			String message = json.getString("message");
			if (status.endsWith("ok")) {
				Platform platform = ShareSDK.getPlatform(activity.platformName);
				platform.setPlatformActionListener(activity);
				platform.SSOSetting(true);
				platform.showUser(null);
			} else {
				activity.progressDialog.dismiss();
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity, message, "error");
				}
			}
		} catch (JSONException e) {
			activity.progressDialog.dismiss();
			e.printStackTrace();
		}
	}
}
