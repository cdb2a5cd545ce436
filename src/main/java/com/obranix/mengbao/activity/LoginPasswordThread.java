package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Account login (act login, md5 password); the userInfo reply goes to LoginResultHandler.
 */
class LoginPasswordThread extends Thread {
	final LoginActivity activity;
	private final String userName;
	private final String password;

	LoginPasswordThread(LoginActivity activity, String userName, String password) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", userName));
		params.add(new BasicNameValuePair("password", AppUtils.md5(password)));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "login"), params);
		activity.bindHandler.sendMessage(msg);
	}
}
