package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * update_realname reply: ok closes the offer view.
 */
class GuideDataHandler extends Handler {
	final GuideActivity activity;

	GuideDataHandler(GuideActivity activity) {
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
			String message = json.getString("message");
			if (json.getString("status").endsWith("ok")) {
				activity.offerView.setVisibility(View.GONE);
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity, message, "success");
				}
			} else {
				LoadingDialogs.showTipToast(activity, message, "error");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
