package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks onekey_reg for the number and text of the registration SMS; the reply goes to
 * GuideOneKeyRegHandler.
 */
class GuideOneKeyRegThread extends Thread {
	final GuideActivity activity;

	GuideOneKeyRegThread(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "onekey_reg"), params);
		activity.loginHandler.sendMessage(msg);
	}
}
