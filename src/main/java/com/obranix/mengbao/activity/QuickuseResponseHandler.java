/*
 * Handles the quick-use request result on the main thread, dismissing the loading dialog first on
 * every path. An ok status opens the dressup or edit screen; otherwise any message is toasted as
 * an error, and when need_bindaccount is "1" a tracked bind-account screen is started for result
 * with request code 1. Null or unparsable responses show the request error toast.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class QuickuseResponseHandler extends Handler {
	final QuickuseActivity activity;
	QuickuseResponseHandler(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();
		if(msg.obj == null) {
			LoadingDialogs.showTipToast(activity.context, activity.getString(R.string.request_error), "error");
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject((String)msg.obj);
			String status = jsonObj.getString("status");
			String msgContent = jsonObj.getString("message");
			if(status.equals("ok")) {
				activity.openDressupOrEdit();
			}else {
				if(!msgContent.equals("")) {
					LoadingDialogs.showTipToast(activity.context, msgContent, "error");
				}
				// getString throws JSONException if need_bindaccount is absent, which lands in the
				// catch and shows the request error toast.
				if(jsonObj.getString("need_bindaccount").equals("1")) {
					AppUtils.trackEvent(activity.context, "quickuse", "bindAccount", "begin", "");
					Intent bindanntent = new Intent(activity.context, BindAccountActivity.class);
					activity.startActivityForResult(bindanntent, 1);
					activity.context.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
				}
			}
		
		}catch(JSONException e) {
			e.printStackTrace();
			LoadingDialogs.showTipToast(activity.context, activity.getString(R.string.request_error), "error");
		}
	}

}
