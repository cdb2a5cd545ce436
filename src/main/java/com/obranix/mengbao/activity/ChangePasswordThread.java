/*
 * Background worker that posts a password change to the modifypwd API and hands the response body
 * to SettingActivity on the UI thread. It sends uid and account_key from the stored config plus
 * MD5 digests of the old, new and confirmation passwords as a UTF-8 form. The body, or null after
 * a non-200 status or any exception, travels as Message.obj to clearCacheHandler.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class ChangePasswordThread extends Thread {
	private final String	confirmPassword;
	private final String	newPassword;
	private final String	oldPassword;
	final SettingActivity	settingActivity;

	ChangePasswordThread(SettingActivity mainActivity,
			String oldPassword, String newPassword,
			String confirmPassword) {
		this.settingActivity = mainActivity;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}

	@Override
	public void run() {
		HttpClient	httpClient	= new DefaultHttpClient();
		HttpParams	httpParams	= httpClient.getParams();
		// 5000 ms limits for connecting and for waiting on socket data, so an unreachable server
		// ends the call in seconds instead of blocking the thread.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		String		url			= AppUtils.buildApiUrl(settingActivity.activity,
				"modifypwd");
		HttpPost	httpPost	= new HttpPost(url);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		nameValuePairs.add(new BasicNameValuePair("account_key",
				AppUtils.getConfig("account_key")));
		// Each password is hashed separately, so only digests go into the form.
		nameValuePairs.add(new BasicNameValuePair("oldpwd", AppUtils
				.md5(oldPassword)));
		nameValuePairs.add(new BasicNameValuePair("newpwd", AppUtils
				.md5(newPassword)));
		nameValuePairs.add(new BasicNameValuePair("confirmpwd", AppUtils
				.md5(confirmPassword)));
		String responseString = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient
					.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseString = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager releases the connection whether the request
			// succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}

		// what stays 0; a null obj is the only failure signal the receiver gets.
		Message message = new Message();
		message.obj = responseString;

		settingActivity.clearCacheHandler.sendMessage(message);
	}
}
