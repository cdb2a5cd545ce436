package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * check_register with tag guide: tips, agreement, quiz, offer flags and new users; the reply goes
 * to QuickRegHandler.
 */
class GuideCheckRegisterThread extends Thread {
	final GuideActivity activity;

	GuideCheckRegisterThread(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("tag", "guide"));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "check_register"), params);
		activity.regHandler.sendMessage(msg);
	}
}
