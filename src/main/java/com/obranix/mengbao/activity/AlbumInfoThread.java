/*
 * Background thread that posts the currently selected resource's item and album ids to the
 * album_info endpoint, then hands the raw response body, or null, to the activity's
 * resourceHandler. The request uses its own HTTP client with 5-second connect and read timeouts,
 * and that client is shut down in finally. A non-200 status or any exception leaves the result
 * null, so the handler must treat null as a failed request.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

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

import com.obranix.mengbao.util.AppUtils;

class AlbumInfoThread extends Thread {
	final QuickuseActivity activity;
	AlbumInfoThread(QuickuseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		String url = AppUtils.buildApiUrl(activity.context, "album_info");
		HttpPost post = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		// Both ids are read from the resources entry at selectedIndex, cast to a Map; a missing
		// value becomes the text "null" through the + "" concatenation.
		nvps.add(new BasicNameValuePair("item_id", ((java.util.Map) activity.resources.get(activity.selectedIndex)).get("item_id") + ""));
		nvps.add(new BasicNameValuePair("album_id", ((java.util.Map) activity.resources.get(activity.selectedIndex)).get("album_id") + ""));
		nvps.add(new BasicNameValuePair("tag", "quickuse"));
		nvps.add(new BasicNameValuePair("keyword", ""));
		nvps.add(new BasicNameValuePair("logined", AppUtils.getConfig("logined") + ""));
		String result = null;
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			// Non-200 responses are dropped without reading the body, which leaves result null.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// The message is sent on every path with no what code, so the handler gets a reply even
		// after a failure.
		Message message = new Message();
		message.obj = result;
		activity.resourceHandler.sendMessage(message);
	}
}
