package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * save_babyinfo reply: ok opens the main screen, otherwise the message is shown.
 */
class SubmitResultHandler extends Handler {
	final GuideActivity activity;

	SubmitResultHandler(GuideActivity activity) {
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
			if (json.getString("status").endsWith("ok")) {
				onOk(json);
			} else {
				LoadingDialogs.showTipToast(activity, json.getString("message"), "error");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
		}
	}

	// ok: on to the main screen
	void onOk(JSONObject json) throws JSONException {
		activity.startMain();
	}
}
