/*
 * Requests a special's data on a background thread, sending the stored uid, account_key, the
 * activity's specialId and a login flag to the special endpoint. The raw body, or null on any
 * failure, goes to the activity's dataHandler.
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

class SpecialRequestRunnable implements Runnable {
	final SpecialActivity activity;

	SpecialRequestRunnable(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The timeouts are set on a params object taken from a separate client; they apply because
		// that same object is given to the client built below that sends the request.
		HttpParams myHttpParams = new DefaultHttpClient().getParams();
		HttpConnectionParams.setConnectionTimeout(myHttpParams, 5000);
		HttpConnectionParams.setSoTimeout(myHttpParams, 5000);
		String url = AppUtils.buildApiUrl(activity.context, "special");
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("account_key", AppUtils
				.getConfig("account_key")));
		// specialId is sent as its text form.
		params.add(new BasicNameValuePair("special_id", activity.specialId
				+ ""));
		// login is "1" only when the logined config is exactly "YES", otherwise "0".
		params.add(new BasicNameValuePair("login", AppUtils
				.getConfig("logined").equals("YES") ? "1" : "0"));
		String strResult = null;
		DefaultHttpClient httpClient = new DefaultHttpClient(myHttpParams);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			// Any status other than 200 leaves strResult null, the same as an exception.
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
		// dataHandler receives the message either way; a null obj marks a failed request.
		activity.dataHandler.sendMessage(msg);
	}
}
