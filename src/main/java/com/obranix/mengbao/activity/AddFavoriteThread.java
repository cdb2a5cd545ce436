/*
 * Posts a favourite request for one list row on a background thread and hands the raw reply to the
 * activity's loadHandler. The holder gives the row position and, through its adapter, the activity
 * whose items list and handler are used. The message is sent even when the request fails, with a
 * null obj.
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

class AddFavoriteThread extends Thread {
	final SpecialActivity.SpecialAdapter.FavClickListener holder;

	AddFavoriteThread(SpecialActivity.SpecialAdapter.FavClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams myHttpParams = httpClient.getParams();
		// Connect and read timeouts are both 5000 ms, so a stalled server ends with an exception
		// and leaves strResult null.
		HttpConnectionParams.setConnectionTimeout(myHttpParams, 5000);
		HttpConnectionParams.setSoTimeout(myHttpParams, 5000);
		String url = AppUtils.buildApiUrl(holder.adapter.activity.context,
				"add_fav");
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("account_key", AppUtils
				.getConfig("account_key")));
		// The row is read when run executes, not at construction; appending "" turns a missing key
		// into the text "null" instead of throwing.
		params.add(new BasicNameValuePair("item_id", ((java.util.Map) holder.adapter.activity.items
				.get(holder.position)).get("item_id")
				+ ""));
		params.add(new BasicNameValuePair("album_id", ((java.util.Map) holder.adapter.activity.items
				.get(holder.position)).get("album_id")
				+ ""));
		String strResult = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// Any status other than 200 leaves strResult null, the same outcome as a network or
			// encoding exception.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the connection whether or
			// not execute succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		// Sending through the handler moves result handling off this worker thread onto the
		// handler's looper.
		Message msg = new Message();
		msg.obj = strResult;
		holder.adapter.activity.loadHandler.sendMessage(msg);
	}
}
