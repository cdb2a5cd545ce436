/*
 * Handles a list reply whose obj is the response text or null. It ends the pull list's refresh or
 * load-more state, cancels the queued loadRunnable and parses the JSON body. On "ok" it replaces
 * categoryNames when cat is non-empty, appends each data entry to groups and calls populateItems;
 * on failure it shows an error and, when items is empty, the none tip.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SpecialListHandler extends Handler {
	final SpecialActivity activity;

	SpecialListHandler(SpecialActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// An empty loadType skips both calls; "refresh" ends the refresh state and any other
		// non-empty value ends load-more.
		if (!activity.loadType.equals("")) {
			if (activity.loadType.equals("refresh")) {
				activity.pullDownList.onRefreshComplete();
			} else {
				activity.pullDownList.onLoadMoreComplete();
			}
		}
		// Drops any copy of loadRunnable still queued on dataHandler so it does not fire after
		// this reply.
		activity.dataHandler.removeCallbacks(activity.loadRunnable);
		if (msg.obj == null) {
			activity.showError(activity.getString(R.string.request_error));
			activity.noneTip.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject result = new JSONObject((String) msg.obj);
				String status = result.getString("status");
				String message = result.getString("message");
				// Both arrays are read before status is checked, so a reply lacking them throws
				// and shows the generic error instead of its own message.
				JSONArray array = result.getJSONArray("data");
				JSONArray cat = result.getJSONArray("cat");
				if (status.equals("ok")) {
					// An empty cat array keeps the previous categoryNames.
					if (cat.length() > 0) {
						activity.categoryNames = new String[cat.length()];
						for (int i = 0; i < cat.length(); i++) {
							activity.categoryNames[i] = (String) cat.get(i);
						}
					}
					// Entries are appended, so each successful reply adds to what earlier loads
					// put in groups.
					for (int i = 0; i < array.length(); i++) {
						JSONArray one = (JSONArray) array.opt(i);
						activity.groups.add(one);
					}
					activity.populateItems();
					try {
						activity.noneTip.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				} else if (status.equals("fail")) {
					// On fail the none tip is shown only when items holds nothing, so a failed
					// load-more keeps the existing rows.
					if (activity.items.size() == 0) {
						activity.noneTip.setVisibility(View.VISIBLE);
					}
					if (!message.equals("")) {
						activity.showError(message);
					}
				} else {
					activity.showError(activity
							.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showError(activity.getString(R.string.request_error));
			}
		}
	}
}
