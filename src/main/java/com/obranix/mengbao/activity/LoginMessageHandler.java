package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * check_sns reply: closes the loading dialog and shows the SNS buttons whose flag ends in YES.
 */
class LoginMessageHandler extends Handler {
	final LoginActivity activity;

	LoginMessageHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getString("weixin").endsWith("YES")) {
				activity.snsButton1.setVisibility(View.VISIBLE);
			}
			if (json.getString("weibo").endsWith("YES")) {
				activity.snsButton2.setVisibility(View.VISIBLE);
			}
			if (json.getString("qq").endsWith("YES")) {
				activity.snsButton3.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
		}
	}
}
