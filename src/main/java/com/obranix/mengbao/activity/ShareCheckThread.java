/*
 * Asks the server, on a background thread, whether the current item may be shared to the chosen
 * network. It sends a form-encoded POST to check_share with the account keys, install key,
 * shareTag and itemId. The reply body goes to activity.resultHandler with what 1; it stays null on
 * a non-200 status or any exception.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

import com.obranix.mengbao.util.AppUtils;

class ShareCheckThread extends Thread { 
	
	ShareCheckThread(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void run() { 
		HttpClient client = new DefaultHttpClient(); 
		HttpParams connParams = client.getParams(); 
		// Both the connect and read timeouts are 5000 ms, so a stalled server fails in seconds and
		// yields a null result.
		HttpConnectionParams.setConnectionTimeout(connParams, 5000); 
		HttpConnectionParams.setSoTimeout(connParams, 5000); 
		
		String url = AppUtils.buildApiUrl(activity.activity, "check_share");
		HttpPost post = new HttpPost(url);			
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));			
		params.add(new BasicNameValuePair("install_key", AppUtils.getConfig("install_key")));	
		// Concatenation sends the text form of shareTag and itemId, whatever their field types.
		params.add(new BasicNameValuePair("share", activity.shareTag + ""));
		params.add(new BasicNameValuePair("outer_id", activity.itemId + ""));
		
		String result = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Only a 200 response keeps its body; any other status leaves result null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the client's connections whether execute succeeded
			// or threw.
			client.getConnectionManager().shutdown();
		}
		
		// The message is sent even when result is null, so the receiver always gets a reply.
		Message msg = new Message();
		msg.obj = result;
		msg.what = 1;
		activity.resultHandler.sendMessage(msg);
	}
	
	final ShareActivity activity;
}
