/*
 * Shows the result of a profile update on the settings screen. It dismisses the loading dialog and
 * toasts the request error when there is no reply or the reply cannot be parsed.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileUpdateHandler extends Handler {	
	ProfileUpdateHandler(SettingActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);					
		activity.loadingDialog.dismiss();

		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
			return;
		}
		
		try {
			JSONObject json = new JSONObject((String)msg.obj);	
			String status = json.getString("status");
			String message = json.getString("message");
			// The status only picks the toast style, success or error. An empty message shows
			// nothing in either case.
			if (status.endsWith("ok")) {
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity.activity, message, "success");
				}
			} else {
				if (!message.equals("")) {
					LoadingDialogs.showTipToast(activity.activity, message, "error");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
		}		
	}
	
	final SettingActivity activity;
}
