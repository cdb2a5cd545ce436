/*
 * Requests one page of search_resource results from a background thread and posts the raw reply,
 * or null, to activity.handler, which parses it. The form carries the stored uid and the
 * activity's page, packageId, fromTag, catName, keyword and filterParam. All of these are read
 * when run() executes, so they must be set before the runnable starts.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.obranix.mengbao.util.AppUtils;

class SearchRequestRunnable implements Runnable {
	final SearchResourceActivity activity;

	SearchRequestRunnable(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Connect and read waits are each capped at 5000 ms. A timeout lands in the catch block
		// and sends null.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
        //search_resource，搜索；按页请求
		String url = AppUtils.buildApiUrl(activity.hostActivity, "search_resource");
		HttpPost httpPost = new HttpPost(url);
		List<BasicNameValuePair> postParams = new ArrayList<>();
		postParams.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		// page goes out as text. SearchResultHandler advances it after each page that returned
		// rows.
		postParams.add(new BasicNameValuePair("page", new StringBuilder(String.valueOf(activity.page)).toString()));
		postParams.add(new BasicNameValuePair("package_id", new StringBuilder(String.valueOf(activity.packageId))
					.toString()));
		// tag is "refresh" only when rows are already listed and page has been reset to 1, e.g. a
		// pull-to-refresh over 20 shown rows. The first load of an empty list sends an empty tag.
		postParams.add(new BasicNameValuePair("tag", ( (activity.albumItems.size() > 0) && (activity.page == 1) ? "refresh" : "")));
		postParams.add(new BasicNameValuePair("from_tag", new StringBuilder(String.valueOf(activity.fromTag))
					.toString()));
		postParams.add(new BasicNameValuePair("catname", new StringBuilder(String.valueOf(activity.catName)).toString()));
		// keyword and filterParam are passed as they are, unlike the fields above, which go
		// through String.valueOf.
		postParams.add(new BasicNameValuePair("keyword", activity.keyword));
		postParams.add(new BasicNameValuePair("filter", activity.filterParam));
		String responseText = null;
		try {
			HttpEntity formEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
			httpPost.setEntity(formEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()== 200) {
				responseText = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection manager is shut down in finally, so each run's client releases its
			// connections on success and on failure.
			httpClient.getConnectionManager().shutdown();
		}
		// The message is sent after the try block, whether the request succeeded or not, so the
		// handler can end its loading state.
		Message message = new Message();
		message.obj = responseText;
		activity.handler.sendMessage(message);
	}
}
