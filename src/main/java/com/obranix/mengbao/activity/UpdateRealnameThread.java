package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the real name for the offer (update_realname); the reply goes to GuideDataHandler.
 */
class UpdateRealnameThread extends Thread {
	final GuideActivity activity;

	UpdateRealnameThread(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		params.add(new BasicNameValuePair("realname", activity.offerRealnameEt.getText().toString()));
		params.add(new BasicNameValuePair("offer", activity.offerIndex + ""));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "update_realname"), params);
		activity.offerConfirmHandler.sendMessage(msg);
	}
}
