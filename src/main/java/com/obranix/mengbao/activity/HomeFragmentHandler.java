package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页列表Handler：第一页时刷新分类导航和轮播图，列表按页追加
 */
class HomeFragmentHandler extends Handler {
	final HomeFragment fragment;
	HomeFragmentHandler(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
		if (msg.obj == null) {
			fragment.refreshBtn.setVisibility(View.VISIBLE);
			HomeFragment.callShowError(fragment, fragment.getString(R.string.request_error));
			return;
		}
		try {
			JSONObject result = new JSONObject((String) msg.obj);
			String status = result.getString("status");
			if (!status.equals("ok")) {
				if (fragment.items.size() == 0) {
					fragment.noneTip.setVisibility(View.VISIBLE);
				}
				String message = result.optString("message");
				if (!message.equals("")) {
					HomeFragment.callShowError(fragment, message);
				}
				return;
			}
			fragment.refreshBtn.setVisibility(View.GONE);
			// 第一页：清空列表，重建导航和轮播
			if (fragment.loading) {
				fragment.items.clear();
				fragment.navCategories.clear();
				fragment.slideItems.clear();
				toMaps(result.optJSONArray("cat"), fragment.navCategories);
				toMaps(result.optJSONArray("slide"), fragment.slideItems);
				fragment.renderNavigation();
			}
			JSONArray data = result.getJSONArray("data");
			toMaps(data, fragment.items);
			fragment.adapter.notifyDataSetChanged();
			fragment.noneTip.setVisibility(fragment.items.size() == 0 ? View.VISIBLE : View.GONE);
			if (data.length() > 0) {
				fragment.page++;
				fragment.listView.setFooterVisibility(View.VISIBLE);
			} else {
				// 没有更多
				fragment.listView.setFooterVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.refreshBtn.setVisibility(View.VISIBLE);
			HomeFragment.callShowError(fragment, fragment.getString(R.string.request_error));
		}
	}

	// 每个元素的值都按字符串保存
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void toMaps(JSONArray array, ArrayList list) throws JSONException {
		if (array != null) {
			list.addAll(AppUtils.getMapListFromJSON(array.toString()));
		}
	}
}
