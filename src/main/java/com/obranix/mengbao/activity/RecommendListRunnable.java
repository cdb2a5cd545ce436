/*
 * Runs one blocking POST with the Apache HttpClient on the caller's thread and hands the raw body
 * to AlbumActivity. Paging, item, album and tag come from the activity's fields, read at the
 * moment run starts.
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
 * Fetches one page of the recommend list for the current album, item and tag. The result goes to
 * albumHandler as a single message, with null obj on failure or non-200 status.
 */
class RecommendListRunnable implements Runnable{
	final AlbumActivity albumActivity;
	
	
	RecommendListRunnable(AlbumActivity activity)
	{
		albumActivity = activity;
	}
	
	@Override
	public void run()
	{
		String requestUrl = null;
		String resultString = null;
		// A new client is made for each run and shut down in finally, so no connection outlives
		// the call.
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();  
		  
		// Connecting and reading each time out after 5 seconds; a timeout throws, is logged, and
		// leaves resultString null.
		HttpConnectionParams.setConnectionTimeout(params, 5000);  
		HttpConnectionParams.setSoTimeout(params, 5000);
		requestUrl = AppUtils.buildApiUrl(albumActivity.activity, "recommand_list");
		HttpPost httpRequest = new HttpPost(requestUrl);
		List<NameValuePair> params1 = new ArrayList<NameValuePair>(); 
		
		params1.add(new BasicNameValuePair("uid",AppUtils.getConfig("uid")));		
		// The fields are turned into strings by concatenation, so page 2 is sent as "2".
		params1.add(new BasicNameValuePair("page",albumActivity.page+""));		
		params1.add(new BasicNameValuePair("item_id",albumActivity.itemId+""));		
		params1.add(new BasicNameValuePair("album_id",albumActivity.albumId+""));		
		params1.add(new BasicNameValuePair("tag",albumActivity.fromTag+""));		

		try
		{
			
			// The form body is URL-encoded as UTF-8, so non-ASCII tags keep their characters.
			httpRequest.setEntity(new UrlEncodedFormEntity(params1,"UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any status other than 200 leaves resultString null without reading the body.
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
			// Runs after both success and exception, releasing the connection manager before the
			// handler is told.
			httpClient.getConnectionManager().shutdown();
		}
		// The message is sent after the try block, so the handler always gets a reply; its what
		// stays 0.
		Message m = new Message();
		m.obj = resultString;
		albumActivity.albumHandler.sendMessage(m);
	}
}
