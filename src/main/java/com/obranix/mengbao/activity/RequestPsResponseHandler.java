/*
 * Handles the reply to a submitted request on the main thread after dismissing the progress
 * dialog. With status ok, it shows any message as a success toast and exits the activity. Other
 * statuses show a non-empty message as an error, and unparsable JSON shows a fixed failure toast.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class RequestPsResponseHandler extends Handler{

	final RequestPsActivity activity;

	RequestPsResponseHandler(RequestPsActivity requestpsactivity){
		super();
		activity = requestpsactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		JSONObject data;
		this.activity.progressDialog.dismiss();
		if(msg.obj==null){
			// A null reply shows the fixed check-network toast only when the device is offline;
			// otherwise it fails silently.
			if(!AppUtils.isNetworkAvailable(this.activity.activity)){
				LoadingDialogs.showTipToast(this.activity.activity, "请检查网络连接", "error");
			}
		}else{
			try {
				data = new JSONObject((String)msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				if(status.equals("ok")){
					if(!message.equals("")){
						LoadingDialogs.showTipToast(this.activity.activity, message, "success");
					}
					this.activity.exit();
				}else{
					if(!message.equals("")) LoadingDialogs.showTipToast(this.activity.activity, message, "error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialogs.showTipToast(this.activity.activity, "提交失败，请重试", "error");
			}
		}
	}
}
