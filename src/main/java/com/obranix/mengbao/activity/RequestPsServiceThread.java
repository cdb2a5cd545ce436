/*
 * Runs off the main thread to ask the get_service endpoint for a chat contact. It posts the uid,
 * the account key and the item id, then hands the raw response string to the activity's
 * chatHandler in a Message.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

class RequestPsServiceThread extends Thread{

	final RequestPsActivity activity;

	RequestPsServiceThread(RequestPsActivity requestpsactivity){
		super();
		activity = requestpsactivity;
	}

	@Override
	public void run() {
		List<NameValuePair> post_params = new ArrayList<NameValuePair>();
		post_params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		post_params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		// A null itemId is sent as the text null, because of string concatenation.
		post_params.add(new BasicNameValuePair("item_id", ""+activity.itemId));
		String url = AppUtils.buildApiUrl(this.activity.activity, "get_service");
		String json = HttpUtils.post(url, post_params);
		Message msg = new Message();
		msg.obj = json;
		this.activity.chatHandler.sendMessage(msg);	
	}
	
}
