/*
 * Fetches the category listing on a background thread. It POSTs the uid, the current parentCatName
 * and fromKeyword as a UTF-8 form to the search_cat endpoint. It then sends one Message to
 * loadHandler whose obj is the response body on HTTP 200, or null on any other status or on an
 * exception during the request.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class ResourceCatSearchThread implements Runnable{
	final ResourceCatActivity activity;

	ResourceCatSearchThread(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		// The connect and read timeouts are both 5000 ms, so a stalled server produces a null
		// result after about five seconds in either phase.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		String url = AppUtils.buildApiUrl(this.activity.activity, "search_cat");
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> post_parms = new ArrayList<NameValuePair>(); 
		post_parms.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		post_parms.add(new BasicNameValuePair("cat", activity.parentCatName));
		post_parms.add(new BasicNameValuePair("from_keyword", activity.fromKeyword));
		HttpResponse httpResponse;
		String result = null;
		try { 
			HttpEntity httpEntity = new UrlEncodedFormEntity(post_parms, "UTF-8");
			httpPost.setEntity(httpEntity);
			httpResponse = httpClient.execute(httpPost);
			int httpCode = httpResponse.getStatusLine().getStatusCode();
			if(httpCode==200){
				result = EntityUtils.toString(httpResponse.getEntity()); 
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		} finally {
			// Shutting down the connection manager in finally releases the client's connections
			// whether or not the request succeeded; each run creates a fresh client.
			httpClient.getConnectionManager().shutdown();
		}
		Message message = new Message();
		message.obj = result;
		this.activity.loadHandler.sendMessage(message);
	}

}
