/*
 * Handles a plain status reply: after dismissing the loading dialog it toasts a request error for
 * a null or malformed body, and otherwise toasts the server message if it is non-empty. Nothing
 * else in the activity is changed.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class ResultMessageHandler extends Handler {
	final SpecialActivity activity;

	ResultMessageHandler(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.context,
					activity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject result = new JSONObject((String) msg.obj);
				String status = result.getString("status");
				String message = result.getString("message");
				if (!message.equals("")) {
					// The toast style is "success" only when status equals "ok" exactly; "fail" or
					// any other value shows as "error".
					LoadingDialogs.showTipToast(activity.context, message,
							status.equals("ok") ? "success" : "error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialogs.showTipToast(activity.context,
						activity.getString(R.string.request_error), "error");
			}
		}
	}
}
