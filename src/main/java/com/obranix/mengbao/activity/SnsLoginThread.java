package com.obranix.mengbao.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * SNS login (act sns_login) with the authorised platform account; the server finds or creates the
 * user and the userInfo reply goes to LoginResultHandler.
 */
class SnsLoginThread extends Thread {
	final LoginActivity activity;
	private final Platform platform;

	SnsLoginThread(LoginActivity activity, Platform platform) {
		this.activity = activity;
		this.platform = platform;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("sns_type", activity.snsType));
		params.add(new BasicNameValuePair("open_id", platform.getDb().getUserId()+""));
		params.add(new BasicNameValuePair("nickname", platform.getDb().getUserName()+""));
		params.add(new BasicNameValuePair("profile_img", platform.getDb().getUserIcon()+""));
		Message msg = new Message();
		msg.obj = HttpUtils.post(AppUtils.buildApiUrl(activity, "sns_login"), params);
		activity.bindHandler.sendMessage(msg);
	}
}
