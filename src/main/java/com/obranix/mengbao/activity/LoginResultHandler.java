package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login / sns_login reply: on ok the userInfo in data is saved (LoginActivity.saveUserInfo goes on
 * to the avatar and the bind check); otherwise the server's message is shown.
 */
class LoginResultHandler extends Handler {
	final LoginActivity activity;

	LoginResultHandler(LoginActivity activity) {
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
				onOk(json);
			} else {
				activity.progressDialog.dismiss();
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity, message, "error");
				}
			}
		} catch (JSONException e) {
			activity.progressDialog.dismiss();
			LoadingDialogs.showTipToast(activity, "登录失败", "error");
			e.printStackTrace();
		}
	}

	// ok: save the userInfo in data
	void onOk(JSONObject json) throws JSONException {
		activity.saveUserInfo(json.getJSONObject("data"));
	}
}
