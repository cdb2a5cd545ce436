package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks check_login for the tips of the login page; the reply goes to LoginTipHandler.
 */
class LoginCheckLoginThread extends Thread {
	final LoginActivity activity;

	LoginCheckLoginThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "check_login"), params);
		activity.loginHandler.sendMessage(msg);
	}
}
