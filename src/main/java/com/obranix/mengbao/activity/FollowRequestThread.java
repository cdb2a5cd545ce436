package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 关注/取消关注选中的用户，totag 为目标状态
 */
class FollowRequestThread extends Thread {
	final FollowActivity activity;
	FollowRequestThread(FollowActivity activity) {
		this.activity = activity;
	}
	public void run() {
		String url = AppUtils.buildApiUrl(activity.activity, "follow");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		nameValuePairs.add(new BasicNameValuePair("fid", (String) ((Map) activity.items.get(activity.selectedPosition)).get("uid")));
		nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		nameValuePairs.add(new BasicNameValuePair("totag", activity.targetState + ""));
		Message msg = new Message();
		msg.obj = HttpUtils.post(url, nameValuePairs);
		activity.refreshHandler.sendMessage(msg);
	}
}
