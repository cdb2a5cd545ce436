/*
 * Sends an add-favorite request for the activity's current item and album on its own thread, then
 * passes the raw reply to the activity's favoriteHandler. run builds a UTF-8 form POST from the
 * stored uid and account_key plus the activity's itemId and albumId. It waits for the reply and
 * posts one Message whose obj is the body text, or null when the request threw or did not answer
 * 200.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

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

class AlbumFavoriteThread extends Thread {
	
	final AlbumActivity activity;
	
	AlbumFavoriteThread(AlbumActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// The connect and read limits are both 5000 ms, so a stalled server ends the thread in
		// about five seconds per phase with retSrc still null.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		
		String url = AppUtils.buildApiUrl(activity.context, "add_fav");
		HttpPost request = new HttpPost(url);
		
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		postParameters.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		// Appending "" turns each id into its string form for the form body.
		postParameters.add(new BasicNameValuePair("item_id", activity.itemId+""));
		postParameters.add(new BasicNameValuePair("album_id", activity.albumId+""));
		String retSrc = null;
		
		try {
			request.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
		    HttpResponse response = client.execute(request);
		    // Only a 200 reply keeps its body. Any other status leaves retSrc null, the same as a
		    // thrown exception, so the receiver cannot tell the two apart.
		    if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){  
		        retSrc = EntityUtils.toString(response.getEntity()); 
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs on success and failure alike, after the body has already been read into a
			// string, so the text survives the shutdown.
			client.getConnectionManager().shutdown();
		} 
		
		Message msg = new Message();
		msg.obj = retSrc;
		// obj is null whenever no 200 body was read, so favoriteHandler must check for null before
		// parsing.
		activity.favoriteHandler.sendMessage(msg);
	}
	
}
