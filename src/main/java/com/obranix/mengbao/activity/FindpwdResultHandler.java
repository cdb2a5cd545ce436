/*
 * Handles the server responses of the password-recovery flow on the UI thread. Message 1 is
 * sending the code, 2 is checking it and 3 is resetting the password. It parses the JSON reply,
 * shows any server message and advances the flow on success. A null or unparsable reply shows a
 * request-error tip.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class FindpwdResultHandler extends Handler {
	final FindpwdActivity activity;
	
	FindpwdResultHandler(FindpwdActivity findpwdActivity)
	{
		super();
		this.activity = findpwdActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The progress dialog is closed before parsing, so it also closes on errors.
		activity.progressDialog.dismiss();
		if (null == msg.obj) {
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
		} else {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String status = json.getString("status");
				String message = json.getString("message");
				// A non-empty server message is shown whether or not the status counts as success.
				if(!message.equals("")){
					LoadingDialogs.showTipToast(activity.activity, message, "");
				}
				// A status ending in "ok" counts as success. For what 1 only the message toast
				// appears.
				if(status.endsWith("ok")){
					if(msg.what ==2){
						//转移至重置密码
						activity.resetView.setVisibility(View.VISIBLE);
						activity.codeView.setVisibility(View.GONE);
					}else if(msg.what ==3){
						//重置密码
						activity.finishWithAnim();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error), "error");
			}
		}
	}

}
