/*
 * Fetches album info for the activity's selectedItem on a background thread and sends the raw
 * reply, or null on failure, to the activity's errorHandler. The row is read from items when run
 * executes, so selectedItem must still index a Map there.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class AlbumInfoThread3 extends Thread {
	final SpecialActivity activity;

	AlbumInfoThread3(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams myHttpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(myHttpParams, 5000);
		HttpConnectionParams.setSoTimeout(myHttpParams, 5000);
		String url;
		url = AppUtils.buildApiUrl(activity.context, "album_info");
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		// A missing item_id or album_id key is sent as the text "null", since null + "" does not
		// throw.
		params.add(new BasicNameValuePair("item_id", ((java.util.Map) activity.items.get(
				activity.selectedItem)).get("item_id")
				+ ""));
		params.add(new BasicNameValuePair("album_id", ((java.util.Map) activity.items.get(
				activity.selectedItem)).get("album_id")
				+ ""));
		params.add(new BasicNameValuePair("tag", "special"));
		String strResult = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// Only a 200 reply keeps a body; other statuses and exceptions both leave strResult
			// null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Message msg = new Message();
		msg.obj = strResult;
		// errorHandler gets the message either way, so it must treat a null obj as a failed
		// request.
		activity.errorHandler.sendMessage(msg);
	}
}
