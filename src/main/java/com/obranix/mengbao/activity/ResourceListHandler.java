/*
 * Parses the sticker-list reply on the UI thread. It replaces the activity's sticker items with
 * one string map per JSON object and fills the category names when empty, then redraws. A null or
 * unparsable reply shows a retry tip.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResourceListHandler extends Handler {
	
	final EditResourceActivity activity;
	ResourceListHandler(EditResourceActivity mengbao)
	{
		super();
		this.activity = mengbao;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.hideLoading();
		if (msg.obj == null) {
			LoadingDialogs.showTipToast(activity.activity, "请求失败，请重试", "error");
		} else {
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String status = json.getString("status");
				// Replies with another what value, or a status other than ok, are dropped without
				// any message.
				if (msg.what == 1 && status.equals("ok")) {
					JSONArray data = json.getJSONArray("data");
					activity.stickerItems.clear();
					// Both lists are cleared before refilling, so stickers from the previous
					// category never remain.
					activity.stickerViews.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = (JSONObject) data.opt(i);
						Map<String, String> item = new HashMap<String, String>();
						// Every field value is stored as a string, so callers such as the sticker
						// listener must parse numbers themselves.
						for (Iterator<String> it = jsonObject.keys(); it
								.hasNext();) {
							String k = it.next();
							String v = jsonObject.getString(k);
							item.put(k, v);
						}
						activity.stickerItems.add(item);
					}
					// Categories load only while the list is empty: on the first load, or after
					// CategoryClickListener2 clears it.
					if (json.has("cat")&&activity.categoryNames.size()==0) {
						JSONArray cats = json.getJSONArray("cat");
						for (int i = 0; i < cats.length(); i++) {
							activity.categoryNames.add(cats.getString(i));
						}
						activity.showCategories();
					}
					activity.showStickerItems();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialogs.showTipToast(activity.activity, "请求失败，请重试", "error");
			}

		}
	}


}
