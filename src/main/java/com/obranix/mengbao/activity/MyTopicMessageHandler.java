package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class MyTopicMessageHandler extends Handler {

	final MyTopicActivity activity;
	MyTopicMessageHandler(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// A null result means the request failed. Loading is hidden without any message.
		if(msg.obj == null) {
			activity.dismissLoading();
		} else {
			try {
				JSONObject data = new JSONObject((String)msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				
				// Status "ok" shows the message as a success toast, and other statuses show it as
				// an error. Empty messages are skipped.
				if(status.equals("ok")) {
					if(!message.equals("")) {
						LoadingDialogs.showTipToast(activity.context, message, "success");
					}
				} else {
					if(!message.equals("")) {
						MyTopicActivity.showMessage(activity, message);
					}
				}
			} catch (JSONException e) {
				// Bad JSON or missing keys are only logged. Loading is still dismissed below.
				e.printStackTrace();
			}
			
			activity.dismissLoading();
		}
	}

}
