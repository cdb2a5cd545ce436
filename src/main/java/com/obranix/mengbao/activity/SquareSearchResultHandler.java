/*
 * Handler for keyword search replies on the square search page. It rebuilds the activity's
 * categories list from the reply, shows the "none found" tip, or reports an error. It first
 * cancels any pending fetchTask posted on dataHandler, then branches on null obj, then on the
 * reply's status value.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SquareSearchResultHandler extends Handler {

	final SearchSquareActivity activity;
	
	SquareSearchResultHandler(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Cancelling here drops a fetch queued for later, so a reply does not race a delayed
		// request still waiting in the queue.
		activity.dataHandler.removeCallbacks(activity.fetchTask);
		
		if (msg.obj == null) {
			// A null obj comes from a failed request or a non-200 reply.
			activity.showError(activity.getString(R.string.request_error));
		} else {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				String status = jsonObject.getString("status");
				// "message" is read for every status. If the key is missing, a JSONException is
				// thrown and the request error is shown instead of the reply.
				String message = jsonObject.getString("message");
				if (status.equals("ok")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// An "ok" reply with an empty data array changes nothing, so the previous list
					// and tip stay on screen.
					if (jsonArray.length() > 0) {
						// 有结果时收起上一次的"没有找到"提示
						activity.noneTipLayout.setVisibility(View.GONE);
						activity.categories.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> categoryItem = new HashMap<String, String>();
							try {
								// Each object becomes a map of key to string value. For example,
								// {"id":3,"name":"a"} becomes {id="3", name="a"}. A bad element is
								// skipped alone without stopping the loop.
								JSONObject json = (JSONObject) jsonArray.get(i);
								Iterator<String> it = json.keys();
								while (it.hasNext()) {
									String k = it.next();
									categoryItem.put(k, json.getString(k));
								}
								activity.categories.add(categoryItem);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						activity.refreshList();
					}
				} else if (status.equals("fail")) {
					// An empty server message shows no toast, but the tip is still shown and the
					// list emptied.
					if (!message.equals("")) {
						activity.showError(message);
					}
					activity.noneTipLayout.setVisibility(View.VISIBLE);
					activity.categories.clear();
					// The adapter is notified directly here, while the ok path goes through
					// refreshList.
					activity.categoryAdapter.notifyDataSetChanged();
				} else {
					// Any status other than "ok" or "fail" is treated as a request error.
					activity.showError(activity.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showError(activity.getString(R.string.request_error));
			}
		}
	}

}
