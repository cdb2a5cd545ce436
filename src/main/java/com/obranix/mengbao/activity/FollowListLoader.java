package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 加载 fid 的关注/粉丝列表（follow_list）：tab 1 为关注，2 为粉丝
 */
class FollowListLoader implements Runnable {
	final FollowActivity activity;
	FollowListLoader(FollowActivity activity) {
		this.activity = activity;
	}
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// 超时设置
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpPost request = new HttpPost(AppUtils.buildApiUrl(activity.activity, "follow_list"));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		nameValuePairs.add(new BasicNameValuePair("fid", activity.userId));
		nameValuePairs.add(new BasicNameValuePair("tab", activity.tab + ""));
		nameValuePairs.add(new BasicNameValuePair("page", activity.page + ""));
		String responseText = null;
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				responseText = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.obj = responseText;
		activity.loadMoreHandler.sendMessage(msg);
	}
}
