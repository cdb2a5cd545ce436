package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/粉丝列表Handler：结束刷新或加载更多，追加一页并翻页
 */
class FollowListHandler extends Handler {
	final FollowActivity activity;
	FollowListHandler(FollowActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (activity.mode.equals("refresh")) {
			activity.pullDownList.onRefreshComplete();
		} else {
			activity.pullDownList.onLoadMoreComplete();
		}
		if (msg.obj == null) {
			if (activity.items.size() == 0) {
				activity.noneTipLayout.setVisibility(View.VISIBLE);
			}
			activity.showError(activity.getString(R.string.request_error));
			return;
		}
		try {
			JSONObject result = new JSONObject((String) msg.obj);
			String status = result.getString("status");
			JSONArray array = result.getJSONArray("data");
			if (status.equals("ok")) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					HashMap<String, String> item = new HashMap<String, String>();
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String k = it.next();
						item.put(k, json.getString(k));
					}
					activity.items.add(item);
				}
				activity.adapter.notifyDataSetChanged();
				activity.pullDownList.setMore(array.length() > 0 && activity.items.size() < activity.pageSize);
				activity.page++;
			}
			if (activity.items.size() == 0) {
				activity.noneTipLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showError(activity.getString(R.string.request_error));
		}
	}
}
