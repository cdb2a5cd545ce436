/*
 * Requests the message list for the chat with the activity's uid from the message_content API and
 * sends the raw body, or null on failure, to chatHandler. isInitLoad is sent as is_update, and
 * lastCount and pageIndex as max_message_id and min_message_id, so the values ChatMessageHandler
 * last stored decide the range requested.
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

class LoadMessagesRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	LoadMessagesRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void run()
    {
	    // 请求消息列表，结果交给 chatHandler 处理
	    HttpParams params = new DefaultHttpClient().getParams();
	    // 5000 ms connect and socket read timeouts, set on a throwaway client's params and used by
	    // the client built below.
	    HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
	    HttpConnectionParams.setSoTimeout(params, 5 * 1000);
	    String apiUrl = AppUtils.buildApiUrl(this.chatActivity.activity, "message_content");
	    HttpPost httpPost = new HttpPost(apiUrl);
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	    pairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
	    pairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
	    pairs.add(new BasicNameValuePair("with_uid", this.chatActivity.uid));
	    pairs.add(new BasicNameValuePair("is_update", this.chatActivity.isInitLoad ? "1" : "0"));
	    // Appending "" turns the int into its decimal text; for example, 1234 becomes "1234".
	    pairs.add(new BasicNameValuePair("max_message_id", this.chatActivity.lastCount + ""));
	    pairs.add(new BasicNameValuePair("min_message_id", this.chatActivity.pageIndex + ""));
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
		    // Shut down in finally, so the connection is released on both success and error.
		    httpClient.getConnectionManager().shutdown();
	    }
	
	    // obj stays null after an exception or a non-200 status, and the message is sent either
	    // way.
	    Message message = new Message();
	    message.obj = result;
	
	    this.chatActivity.chatHandler.sendMessage(message);
    }
}
