/*
 * Background thread that posts the user's uid, account_key and install_key, plus the activity's
 * uid as with_uid, to the check_chat API as a UTF-8 form. It sends the raw response body to the
 * activity's sendHandler as a Message, or null if the request threw or the status was not 200.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class CheckChatThread extends Thread
{
	final ChatActivity chatActivity;

	CheckChatThread(ChatActivity ca)
	{
		super();
		
		this.chatActivity = ca;
	}

	@Override
	public void run()
	{
		// The timeouts are set on a throwaway client's params, and the client that makes the
		// request is built from those params: 5000 ms to connect and 5000 ms of socket read
		// inactivity.
		HttpParams params = new DefaultHttpClient().getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
		HttpConnectionParams.setSoTimeout(params, 5 * 1000);
		String apiUrl = AppUtils.buildApiUrl(this.chatActivity.activity, "check_chat");
		HttpPost httpPost = new HttpPost(apiUrl);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		pairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		pairs.add(new BasicNameValuePair("install_key", AppUtils.getConfig("install_key")));
		pairs.add(new BasicNameValuePair("with_uid", this.chatActivity.uid));
		String result = null;
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// The connection manager is shut down whether or not the request succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		
		// A Message is sent even when result is null, so the receiving handler must accept a null
		// obj.
		Message message = new Message();
		message.obj = result;
		
		this.chatActivity.sendHandler.sendMessage(message);
	}
}
