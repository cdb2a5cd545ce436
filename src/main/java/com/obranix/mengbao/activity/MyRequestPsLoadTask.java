/*
 * Fetches one page of the user's requests from the myrequestps_list API on a worker thread,
 * posting page, tab tag, request type and the stored credentials as a UTF-8 form. The body of an
 * HTTP 200 reply, or null for any other status or an exception, is sent to listHandler. pageIndex
 * and selectedTab are read when run starts, so they must already hold the page and tab wanted.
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

class MyRequestPsLoadTask implements Runnable {

	final MyRequestPsActivity activity;
	MyRequestPsLoadTask(MyRequestPsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// 5000 ms connect and read timeouts bound how long the list waits before getting null.
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		String url = AppUtils.buildApiUrl(activity.activity, "myrequestps_list");
		HttpPost request = new HttpPost(url);
		
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("page", activity.pageIndex+""));
		params1.add(new BasicNameValuePair("tag", activity.selectedTab+""));
		// The boolean isUserRequest goes out as "1" or "0".
		params1.add(new BasicNameValuePair("request_type", (activity.isUserRequest?"1":"0")));
		params1.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params1.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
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
			// Shuts this call's own connection manager even on failure.
			client.getConnectionManager().shutdown();
		}
		
		// Sent even when response is null, so listHandler gets a message for failures as well as
		// successes.
		Message msg = new Message();
		msg.obj = response;
		activity.listHandler.sendMessage(msg);
	}

}
