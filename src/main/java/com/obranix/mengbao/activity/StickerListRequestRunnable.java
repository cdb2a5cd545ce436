/*
 * Fetches one page of the sticker library on the calling thread and passes the result to
 * activity.handler. It posts uid, a fixed cat_id, the current category and currentPage as a UTF-8
 * form to the resource_lib API URL. The message obj holds the response body only for an HTTP 200
 * reply, and stays null on any other status or on an exception.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class StickerListRequestRunnable implements Runnable {
	final StickerActivity activity;

	StickerListRequestRunnable(StickerActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Connecting and waiting for data are each capped at 5000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		String apiUrl = AppUtils.buildApiUrl(activity.activity, "resource_lib");

		String result = null;
		HttpPost httpRequest = new HttpPost(apiUrl);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("cat_id", "31"));
		params.add(new BasicNameValuePair("cat", activity.category));
		params.add(new BasicNameValuePair("page", activity.currentPage + ""));

		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(urlEncodedFormEntity);

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
				result = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is made on every run, so its connection manager is shut down here after
			// both success and failure.
			httpClient.getConnectionManager().shutdown();
		}

		Message msg = new Message();
		if (result != null) msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
