/*
 * Applies each list response on the activity's looper. It stops the refresh or load-more
 * indicator, drops a queued loadTask, then parses the JSON. On ok the items become string maps in
 * topicList, page 1 clearing it first, and pageIndex advances; on fail or a null body the empty
 * tip and footer follow the list size.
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

class MyTopicListHandler extends Handler {

	final MyTopicActivity activity;
	MyTopicListHandler(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	@SuppressLint("SimpleDateFormat") public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (activity.refreshing) {
			activity.listView.stopRefresh();
		} else {
			activity.listView.stopLoadMore();
		}
		
		// A response or null has arrived, so a pending loadTask is cancelled.
		activity.listHandler.removeCallbacks(activity.loadTask);
		
		if(msg.obj == null) {
			activity.showError(activity.getString(R.string.request_error));
			if (activity.topicList.size() == 0) {
				activity.emptyTip.setVisibility(View.VISIBLE);
				activity.listView.setFooterVisibility(View.GONE);
			}
		} else {
			try {
				JSONObject data = new JSONObject((String)msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				// All three keys are read before status is checked, so a reply missing data or
				// message goes to the JSONException branch even when status is fail.
				JSONArray items = data.getJSONArray("data");
				
				if(status.equals("ok")) {
					if(data.has("total")) {
						int total = data.getInt("total");
						// pageLimit only shrinks: with pageLimit 20 and total 7 it becomes 7; a
						// total of 30 leaves it at 20.
						if(total < activity.pageLimit)
							activity.pageLimit = total;
					}
					// Only page 1 replaces the list; later pages append to it.
					if(activity.pageIndex == 1) {
						activity.topicList.clear();
					}
					
					for(int i=0; i < items.length(); i++) {
						JSONObject itemData = (JSONObject)items.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> iterator = itemData.keys();
						while(iterator.hasNext()) {
							String key = iterator.next();
							item.put(key, itemData.getString(key));
						}
						activity.topicList.add(item);
					}
					activity.adapter.notifyDataSetChanged();
					
					// 页码+1
					try {
						activity.pageIndex++;
						activity.emptyTip.setVisibility(View.GONE);
						activity.listView.setFooterVisibility(View.VISIBLE);
					} catch (Exception e) {
						
					}
				} else if(status.equals("fail")) {
					if (activity.topicList.size() == 0) {
						activity.emptyTip.setVisibility(View.VISIBLE);
						activity.listView.setFooterVisibility(View.GONE);
					}
					// A fail on a later page with rows already shown hides the footer but keeps
					// the rows.
					if (activity.topicList.size() > 0 && activity.pageIndex > 1) {
						activity.listView.setFooterVisibility(View.GONE);
					}
					if(!message.equals("")) {
						activity.showError(message);
					}
				} else {
					activity.showError(activity.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showError(activity.getString(R.string.request_error));
			}
		}
	}
	
}
