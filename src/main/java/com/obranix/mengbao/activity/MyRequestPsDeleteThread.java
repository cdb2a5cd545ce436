/*
 * Sends one form-encoded POST on a worker thread to the delete_requestps API with the stored uid
 * and account_key plus the reqps_id of the selected row. The reply body is kept only for HTTP 200;
 * any other status or an exception leaves it null. The result goes to resultHandler, which handles
 * it on its own looper, so no view is touched from this thread.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;
import java.util.Map;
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
 * Background thread that deletes the request at activity.selectedIndex and always posts the
 * response, or null, to resultHandler.
 */
class MyRequestPsDeleteThread extends Thread {

	final MyRequestPsActivity activity;
	MyRequestPsDeleteThread(MyRequestPsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// Connect and read each time out after 5000 ms, so a dead server yields null within
		// seconds instead of holding the thread.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		String url = AppUtils.buildApiUrl(activity.activity, "delete_requestps");
		HttpPost request = new HttpPost(url);
		
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params1.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		// selectedIndex must still index requestList when this runs. This lookup sits outside the
		// try, so a bad index ends the thread with no message sent.
		params1.add(new BasicNameValuePair("reqps_id", (String) ((Map) activity.requestList.get(activity.selectedIndex)).get("reqps_id")));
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
			// Runs whether or not the request threw, releasing the connections of the client built
			// for this one call.
			client.getConnectionManager().shutdown();
		}
		
		Message msg = new Message();
		msg.obj = response;
		activity.resultHandler.sendMessage(msg);
	}

}
