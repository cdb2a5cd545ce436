/*
 * Handles a message whose obj is the sticker list response string. It first ends the refresh or
 * load-more state and the loading dialog. It then parses the JSON: on ok it appends the data
 * entries as string maps, fills the categories once and advances currentPage. On fail it shows the
 * empty tip if nothing is loaded. A null obj only resets the UI.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StickerListHandler extends Handler {
	final StickerActivity activity;

	StickerListHandler(StickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// loadMode 1 ends a refresh and 2 ends a load-more, and any other value leaves the list
		// state alone.
		if (activity.loadMode == 1) {
			activity.listView.stopRefresh();
		} else if (activity.loadMode == 2) {
			activity.listView.stopLoadMore();
		}

		activity.loadingDialog.dismiss();
		// Drops loadRunnable if it is still queued on the handler, so it does not run after this
		// response.
		activity.handler.removeCallbacks(activity.loadRunnable);

		super.handleMessage(msg);

		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String status = json.getString("status");
				String message = json.getString("message");
				// data and cat must both be arrays, and a missing one throws JSONException, which
				// leads to the error toast below.
				JSONArray data = json.getJSONArray("data");
				JSONArray cat = json.getJSONArray("cat");
				JSONObject obj;

				if (status.equals("ok")) {
					if (json.has("total")) {
						// maxCount only shrinks: with maxCount 100, a total of 40 sets it to 40,
						// while a total of 200 leaves it at 100.
						if (json.getInt("total") < activity.maxCount) {
							activity.maxCount = json.getInt("total");
						}
					}
					// Page 1 replaces the list, and later pages append to it.
					if (activity.currentPage == 1) {
						activity.stickerList.clear();
					}

					for (int n = 0; n < data.length(); n++) {
						obj = (JSONObject) data.opt(n);
						Map<String, String> map = new HashMap<String, String>();
						@SuppressWarnings("unchecked")
						Iterator<String> it = obj.keys();
						//遍历对象中所有的名称、值
						while (it.hasNext()) {
							String key = it.next();
							map.put(key, obj.getString(key));
						}
						activity.stickerList.add(map);
					}

					if (cat.length() > 0) {
						// Categories are filled only while the list is empty, so later pages do
						// not add duplicate tabs.
						if (activity.categoryList.size() == 0) {
							activity.categoryList.clear();
							for (int n = 0; n < cat.length(); n++) {
								activity.categoryList.add(cat.getString(n));
							}
							activity.buildCategoryNavBar();
						}
					}

					try {
						activity.adapter.notifyDataSetChanged();
						// currentPage advances only after an ok response, so the next request asks
						// for the following page.
						activity.currentPage += 1;

						activity.noneTipLayout.setVisibility(View.GONE);
						activity.listView.setFooterVisibility(View.VISIBLE);

						long now = System.currentTimeMillis();
						SimpleDateFormat formater = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						Date date = new Date(now);
						AppUtils.setConfig("sticker_last_update", formater.format(date));
						activity.listView.setRefreshTime(formater.format(date));
					} catch (Exception e) {
					}
				} else if (status.equals("fail")) {
					if (activity.stickerList.size() == 0) {
						activity.noneTipLayout.setVisibility(View.VISIBLE);
						activity.listView.setFooterVisibility(View.GONE);
					}
					if (!message.equals("")) {
						LoadingDialogs.showTipToast(activity.activity, message, "error");
					}
				} else {
					LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error)
							.toString(), "error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error)
						.toString(), "error");
			}
		}
	}
}
