/*
 * Handles the reply to an action on the request list. A null reply just reloads the list. A parsed
 * ok reply toasts its message as a success, and any other status shows the message as an error.
 * Empty messages are skipped, and reloadList runs after each outcome.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class RequestPsResultHandler extends Handler {
	final MyRequestPsActivity activity;

	RequestPsResultHandler(MyRequestPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj == null) {
			activity.reloadList();
		}
		else{
			try {
				JSONObject resultObj = new JSONObject((String) msg.obj);
				String status = resultObj.getString("status");
				String message = resultObj.getString("message");
				
				if(status.equals("ok")) {
					
					if(!message.equals(""))
						LoadingDialogs.showTipToast(activity.activity,message,"success");
				}
				else if(!message.equals("")) {
					activity.showError(message);
				}
			} catch (JSONException e) {
				// A parse failure is only printed; the reload below still runs so the list matches
				// the server.
				e.printStackTrace();
			}
			activity.reloadList();
		}
	}
}
