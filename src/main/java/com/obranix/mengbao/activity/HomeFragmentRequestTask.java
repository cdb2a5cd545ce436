package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 加载首页列表（home_list）：page 为当前页，结果交给 fragment.handler
 */
class HomeFragmentRequestTask implements Runnable {
	final HomeFragment fragment;
	HomeFragmentRequestTask(HomeFragment fragment) {
		this.fragment = fragment;
	}
	public void run() {
		String url = AppUtils.buildApiUrl(fragment.activity, "home_list");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("page", fragment.page + ""));
		nameValuePairs.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		nameValuePairs.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		Message msg = new Message();
		msg.obj = HttpUtils.post(url, nameValuePairs);
		fragment.handler.sendMessage(msg);
	}
}
