/*
 * Binds a social account to the user on a background thread. It posts to sns_bind the account
 * keys, the activity's platformName, and the user id, name and icon stored by the given Platform.
 * The reply body goes to activity.unbindHandler with what 0, and stays null on a non-200 status or
 * any exception.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;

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

class SnsBindThread extends Thread {
	/**
	 * The settings screen that supplies platformName and receives the reply.
	 */
	final SettingActivity activity;
	/**
	 * Only this platform's stored user data is read, at run time.
	 */
	private final Platform platform;
	SnsBindThread(SettingActivity activity, Platform platform) {
		this.activity = activity;
		this.platform = platform;
	}

	public void run() {
		HttpClient client = new DefaultHttpClient(); 
		HttpParams connParams = client.getParams(); 
		HttpConnectionParams.setConnectionTimeout(connParams, 5000); 
		// Connect and read timeouts are each 5000 ms.
		HttpConnectionParams.setSoTimeout(connParams, 5000); 
		String url = AppUtils.buildApiUrl(activity.activity, "sns_bind");
		HttpPost post = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		params.add(new BasicNameValuePair("sns_type", activity.platformName));
		// Appending an empty string sends each stored value as text.
		params.add(new BasicNameValuePair("open_id", platform.getDb().getUserId()+""));
		params.add(new BasicNameValuePair("nickname", platform.getDb().getUserName()+""));
		params.add(new BasicNameValuePair("profile_img", platform.getDb().getUserIcon()+""));		

		String result = null;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// Any status other than 200 leaves result null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both success and failure, so the connection manager is always released.
			client.getConnectionManager().shutdown();
		}
		
		Message msg = new Message();
		// The reply is tagged 0 and delivered to unbindHandler.
		msg.what = 0;
		msg.obj = result;		
		activity.unbindHandler.sendMessage(msg);		
	}	
	
}
