package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Checks with check_sns that the chosen SNS login is open; LoginSnsHandler then authorises.
 */
class SnsLoginCheckThread extends Thread {
	final LoginActivity activity;

	SnsLoginCheckThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("tag", "snslogin"));
		params.add(new BasicNameValuePair("sns_type", activity.snsType));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "check_sns"), params);
		activity.shareHandler.sendMessage(msg);
	}
}
