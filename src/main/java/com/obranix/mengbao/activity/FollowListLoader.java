package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 加载 fid 的关注/粉丝列表（follow_list）：tab 1 为关注，2 为粉丝
 */
class FollowListLoader implements Runnable {
	final FollowActivity activity;
	FollowListLoader(FollowActivity activity) {
		this.activity = activity;
	}
	public void run() {
		String url = AppUtils.buildApiUrl(activity.activity, "follow_list");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		nameValuePairs.add(new BasicNameValuePair("fid", activity.userId));
		nameValuePairs.add(new BasicNameValuePair("tab", activity.tab + ""));
		nameValuePairs.add(new BasicNameValuePair("page", activity.page + ""));
		Message msg = new Message();
		msg.obj = HttpUtils.post(url, nameValuePairs);
		activity.loadMoreHandler.sendMessage(msg);
	}
}
