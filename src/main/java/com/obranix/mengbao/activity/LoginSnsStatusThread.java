package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks check_sns which SNS logins are enabled; the reply goes to LoginMessageHandler.
 */
class LoginSnsStatusThread extends Thread {
	final LoginActivity activity;

	LoginSnsStatusThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("tag", "login"));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "check_sns"), params);
		activity.userInfoHandler.sendMessage(msg);
	}
}
