/*
 * Handles the registration result by dismissing the progress dialog and toasting any message. An
 * ok status puts the returned data object, as a JSON string, under userInfo in the activity's own
 * intent, sets result code 1 with it and finishes with a right-slide transition. Other statuses
 * leave the screen open, and null or unparsable replies show the request error toast.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResultHandler extends Handler {
	final RegisterActivity activity;
	RegisterResultHandler(RegisterActivity activity) {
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
			if(status.endsWith("ok")) {
				// A success reply without a data object throws here and is reported as a request
				// error.
				JSONObject userData = jsonObj.getJSONObject("data");
				Intent intent = activity.getIntent();
				intent.putExtra("userInfo", userData.toString());
				// 回跳
				activity.activity.setResult(1, intent);
				activity.activity.finish();
				activity.overridePendingTransition(R.anim.page_move_in_right,R.anim.page_move_out_right);
			}
		}catch(JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
		}
	}
}
