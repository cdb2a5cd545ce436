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
		
		// A null result means the request failed; no message is shown (the screen has no loading
		// dialog to hide).
		if(msg.obj != null) {
			try {
				JSONObject data = new JSONObject((String)msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				
				// Status "ok" shows the message as a success toast, and other statuses show it as
				// an error. Empty messages are skipped.
				if(status.equals("ok")) {
					if(!message.equals("")) {
						LoadingDialogs.showTipToast(activity.activity, message, "success");
					}
				} else {
					if(!message.equals("")) {
						activity.showError(message);
					}
				}
			} catch (JSONException e) {
				// Bad JSON or missing keys are only logged.
				e.printStackTrace();
			}
		}
	}

}
