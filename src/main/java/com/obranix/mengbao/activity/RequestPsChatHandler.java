/*
 * Receives the reply from RequestPsServiceThread on the main thread. When the status is ok, it
 * opens ChatActivity with the uid, nickname and icon from the reply's data object. Otherwise it
 * shows any non-empty message as an error toast. A null reply is ignored silently.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class RequestPsChatHandler extends Handler{

	final RequestPsActivity activity;

	RequestPsChatHandler(RequestPsActivity requestpsactivity){
		super();
		activity = requestpsactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		JSONObject data;
		if(msg.obj!=null){
			try {
				data = new JSONObject((String)msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				// The data object is read before the status check, so a reply without it fails
				// parsing even when the status is not ok.
				JSONObject data_json = data.getJSONObject("data");
				if(status.equals("ok")){
					Intent intent = new Intent(this.activity.activity, ChatActivity.class);
					intent.putExtra("uid",  data_json.getString("uid"));
					intent.putExtra("nickname",  data_json.getString("nickname"));
					intent.putExtra("icon",  data_json.getString("icon"));
					this.activity.startActivity(intent);
					this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
				}else{
					if(!message.equals("")){
						LoadingDialogs.showTipToast(this.activity.activity, message, "error");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
