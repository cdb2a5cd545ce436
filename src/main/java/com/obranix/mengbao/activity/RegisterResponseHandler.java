/*
 * Handles mobile code replies during registration by dismissing the progress dialog and toasting
 * any server message. On an ok status from the code check (what 2) it either submits the
 * registration directly for quick registration or swaps the code form for the registration form.
 * Null or unparsable replies show the request error toast.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends Handler {
	final RegisterActivity activity;
	RegisterResponseHandler(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		if(msg.obj == null) {
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
			return;
		}
		
		try {
			JSONObject jsonObj = new JSONObject((String)msg.obj);
			String status = jsonObj.getString("status");
			String message = jsonObj.getString("message");
			if(!message.equals("")) {
				LoadingDialogs.showTipToast(activity.activity, message, "");
			}
			// endsWith accepts any status ending in ok; what 1 replies from the send-code request
			// stop after the toast.
			if(status.endsWith("ok") && msg.what == 2) {
				if(activity.isQuickReg) {
					activity.submitRegister();
				}else {
					activity.loginButton.setVisibility(View.GONE);
					activity.registerButton.setVisibility(View.VISIBLE);
					activity.regScrollView.setVisibility(View.VISIBLE);
					activity.codeScrollView.setVisibility(View.GONE);
				}
			}
		}catch(JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
		}
	}
}
