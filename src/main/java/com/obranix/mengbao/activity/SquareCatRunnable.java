/*
 * Loads the square category list on a background thread, posting the stored uid and the fragment's
 * selectedCategory to the square_cat endpoint. The raw body, or null after any failure, is sent to
 * the fragment's handler for SquareListHandler-style processing.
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

class SquareCatRunnable implements Runnable {
	final SquareFragment fragment;

	SquareCatRunnable(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Timeouts are set on params from a separate client and take effect because the same
		// object is passed to the client that sends the request.
		HttpParams myHttpParams = new DefaultHttpClient().getParams();
		HttpConnectionParams.setConnectionTimeout(myHttpParams, 5000);
		HttpConnectionParams.setSoTimeout(myHttpParams, 5000);
		String url = AppUtils.buildApiUrl(fragment.activity, "square_cat");
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		// cat carries the selected category text; when it is empty, SquareListHandler adopts the
		// first category returned.
		params.add(new BasicNameValuePair("cat", fragment.selectedCategory));
		String strResult = null;
		DefaultHttpClient httpClient = new DefaultHttpClient(myHttpParams);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// Non-200 replies and exceptions both leave strResult null.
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
		// Always sends a message, so the handler can end its loading state even on failure.
		fragment.handler.sendMessage(msg);
	}
}
