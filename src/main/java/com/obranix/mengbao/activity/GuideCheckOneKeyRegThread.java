package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks check_onekey_reg whether the SMS registration is done; the reply goes to OneKeyRegHandler.
 */
class GuideCheckOneKeyRegThread extends Thread {
	final GuideActivity activity;

	GuideCheckOneKeyRegThread(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("reg_key", AppUtils.getConfig("reg_key")));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "check_onekey_reg"), params);
		activity.babyInfoHandler.sendMessage(msg);
	}
}
