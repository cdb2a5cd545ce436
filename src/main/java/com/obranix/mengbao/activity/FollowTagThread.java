/*
 * Sends a follow_tag request from a background thread for the activity's current catName and
 * keyword, and posts the raw reply or null to activity.refreshHandler. The reply is a String only
 * on HTTP 200; any other status or exception leaves it null.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class FollowTagThread extends Thread {
	final SearchResourceActivity activity;

	FollowTagThread(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Connect and read waits are each capped at 5000 ms, so a timeout ends in the catch block
		// with a null result.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		String url = AppUtils.buildApiUrl(activity.hostActivity, "follow_tag");
		HttpPost httpPost = new HttpPost(url);
		List<BasicNameValuePair> postParams = new ArrayList<>();
		postParams.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		postParams.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		// catName and keyword are read when run() executes. String.valueOf turns a null reference
		// into the text "null".
		postParams.add(new BasicNameValuePair("tag", new StringBuilder(String.valueOf(activity.catName)).toString()));
		postParams.add(new BasicNameValuePair("keyword", new StringBuilder(String.valueOf(activity.keyword)).toString()));
		String str = null;
		try {
			HttpEntity formEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
			httpPost.setEntity(formEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases this client's connections
			// whatever the outcome.
			httpClient.getConnectionManager().shutdown();
		}
		// The message is sent after the try block, so the receiver hears back whether or not the
		// request worked.
		Message message = new Message();
		message.obj = str;
		activity.refreshHandler.sendMessage(message);
	}
}
