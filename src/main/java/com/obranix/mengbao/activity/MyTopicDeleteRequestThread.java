/*
 * Performs the delete for MyTopicActivity: posts the stored uid and account_key with the selected
 * row's item_id and album_id to the delete_album API as a UTF-8 form. It reaches the activity
 * through its MyTopicDeleteThread owner, which only starts it, so the request runs on a second
 * worker thread. Only an HTTP 200 reply body is kept; other statuses and exceptions leave null.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Deletes the selected album item and always posts the response, or null, to the activity's
 * resultHandler.
 */
class MyTopicDeleteRequestThread extends Thread {
final MyTopicDeleteThread owner;
	
	MyTopicDeleteRequestThread(MyTopicDeleteThread owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// With 5000 ms connect and read limits, an unreachable server yields null instead of
		// blocking the thread.
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		String url = AppUtils.buildApiUrl(owner.activity.activity, "delete_album");
		HttpPost request = new HttpPost(url);
		
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params1.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		// Both ids come from the same row. selectedIndex must still index topicList when this runs,
		// and these reads sit outside the try.
		params1.add(new BasicNameValuePair("item_id", owner.activity.topicList.get(owner.activity.selectedIndex).get("item_id")));
		params1.add(new BasicNameValuePair("album_id", owner.activity.topicList.get(owner.activity.selectedIndex).get("album_id")));
		String response = null;
		
		try {
			request.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
			
			HttpResponse httpResponse = client.execute(request);
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				response = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections whether or not execute threw; each run builds its
			// own client.
			client.getConnectionManager().shutdown();
		}
		
		// resultHandler receives the outcome on its looper, where it can touch views that this
		// thread must not.
		Message msg = new Message();
		msg.obj = response;
		owner.activity.resultHandler.sendMessage(msg);
	}

}
