/*
 * Posts a chat message to the send_message API, with the user's uid and account_key and the
 * activity's uid as tid, encoded as a UTF-8 form. Connect and read timeouts are both 5 seconds.
 * The raw response body, or null on failure, is sent to the activity's uiHandler.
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

class SendMessageThread extends Thread
{
	final ChatActivity chatActivity;
	final String content;

	SendMessageThread(ChatActivity ca)
	{
		super();
		
		this.chatActivity = ca;
		// Reading the EditText here keeps run from touching a view on the background thread, so
		// the thread must be created while messageEdit still holds the text.
		this.content = ca.messageEdit.getText().toString();
	}

	@Override
	public void run()
	{
		// This client sends the request and is shut down afterwards. Both connect and read timeouts are 5
		// seconds.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
		HttpConnectionParams.setSoTimeout(params, 5 * 1000);
		String apiUrl = AppUtils.buildApiUrl(this.chatActivity.activity, "send_message");
		HttpPost httpPost = new HttpPost(apiUrl);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		pairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		pairs.add(new BasicNameValuePair("tid", this.chatActivity.uid));
		// The content is read from the edit box when the thread is created, not when it runs.
		pairs.add(new BasicNameValuePair("content", this.content));
		// Stays null when the request throws or the status is not 200, and is passed on to
		// uiHandler unchanged.
		String result = null;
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
			httpClient.getConnectionManager().shutdown();
		}
		
		// The Message is sent even for a null result, so the receiver sees every attempt.
		Message message = new Message();
		message.obj = result;
		
		this.chatActivity.uiHandler.sendMessage(message);
	}
}
