/*
 * Makes the use_resource call for the current item, album and tag, with the uid and account_key
 * from config. The reply travels as a raw string and is parsed by the handler that receives it.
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
import org.apache.http.util.EntityUtils;

/**
 * Posts the use_resource request off the UI thread. It always sends exactly one message to
 * bindAccountHandler, and obj is null on any exception or non-200 status.
 */
class UseResourceThread extends Thread{
	final AlbumActivity albumActivity;
	
	
	UseResourceThread(AlbumActivity activity)
	{
		albumActivity = activity;
	}
	
	@Override
	   public void run() {
		String requestUrl = null;
		String resultString = null;
		// Each run gets its own client, shut down in finally, so repeated clicks never share
		// connections.
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();  
		  
		// Connecting and reading each time out after 5 seconds; a timeout is logged and leaves
		// resultString null.
		HttpConnectionParams.setConnectionTimeout(params, 5000);  
		HttpConnectionParams.setSoTimeout(params, 5000);
		requestUrl = AppUtils.buildApiUrl(albumActivity.activity, "use_resource");
		HttpPost httpRequest = new HttpPost(requestUrl);
		List<NameValuePair> params1 = new ArrayList<NameValuePair>(); 
		
		params1.add(new BasicNameValuePair("uid",AppUtils.getConfig("uid")));		
		params1.add(new BasicNameValuePair("account_key",AppUtils.getConfig("account_key")));		
		// Ids and tag are sent as decimal or plain strings by concatenation; unlike the recommend
		// list, account_key is included here.
		params1.add(new BasicNameValuePair("item_id", (albumActivity.itemId+"")));
		params1.add(new BasicNameValuePair("album_id", (albumActivity.albumId+"")));
		params1.add(new BasicNameValuePair("tag", (albumActivity.fromTag+"")));
		
		try
		{
			
			// The form is encoded as UTF-8, so a non-ASCII tag is sent intact.
			httpRequest.setEntity(new UrlEncodedFormEntity(params1,"UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only a 200 reply has its body read; any other status leaves resultString null.
			if (httpResponse.getStatusLine().getStatusCode() == 200)			
			{
				resultString = EntityUtils.toString(httpResponse.getEntity());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The connection manager is released before the message is sent, whether or not
			// execute threw.
			httpClient.getConnectionManager().shutdown();
		}
		// The message keeps what 0; handlers here tell replies apart by content, not by tag.
		Message m = new Message();
		m.obj = resultString;

		albumActivity.bindAccountHandler.sendMessage(m);
	   }
}
