/*
 * Background thread that sends the uid, mobile number and entered code to check_mobile_code and
 * posts the response to the register activity's regHandler.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

class CheckMobileCodeThread extends Thread {
	final RegisterActivity activity;
	private final String mobile;
	private final String code;
	CheckMobileCodeThread(RegisterActivity activity, String mobile, String code) {
		super();
		this.activity = activity;
		this.mobile = mobile;
		this.code = code;
	}
	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("code", code));
		String mobileRes = HttpUtils.post(AppUtils.buildApiUrl(activity.activity, "check_mobile_code"), params);
		Message msg = new Message();
		msg.obj = mobileRes;
		// what 2 marks this reply as the code check, separate from the what 1 send-code reply that
		// MobileCodeThread posts to the same handler.
		msg.what = 2;
		activity.regHandler.sendMessage(msg);
	}
}
