/*
 * Applies a favorites-list reply. It stops the refresh or load-more indicator according to
 * isRefreshing and drops any queued loadRunnable. It then parses status, message and data. On
 * "ok", page 1 replaces the list, later pages append, and page advances. On "fail" or a null
 * reply, the empty tip is shown and the footer hidden when nothing is loaded. Errors go through
 * showError.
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

class FavListHandler extends Handler {
	final MyFavActivity activity;

	FavListHandler(MyFavActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// isRefreshing picks which of the two indicators to stop; exactly one is stopped per
		// reply.
		if(activity.isRefreshing) {
			activity.listView.stopRefresh();
		}
		else
			activity.listView.stopLoadMore();
		activity.refreshHandler.removeCallbacks(activity.loadRunnable);
		if (msg.obj == null) {
			activity.showError(activity.getString(R.string.request_error));
			if(activity.favorites.size()==0) {
				activity.noneTipLayout.setVisibility(View.VISIBLE);
				activity.listView.setFooterVisibility(View.GONE);
			}
		}
		else{
			try {
				JSONObject resultObj = new JSONObject((String) msg.obj);
				String status = resultObj.getString("status");
				// "message" and "data" are required in every reply; a missing key throws and shows
				// the generic request error.
				String message = resultObj.getString("message");
				JSONArray dataObj = resultObj.getJSONArray("data");
				if(status.equals("ok")) {
					// maxCount only ever shrinks: with maxCount 100, a total of 37 sets it to 37,
					// while a total of 150 leaves it at 100.
					if(resultObj.has("total")&&resultObj.getInt("total")<activity.maxCount)
						activity.maxCount = resultObj.getInt("total");
					// Page 1 clears old rows only after the reply parsed with an ok status, so a
					// failed or rejected refresh keeps the current rows.
					if(activity.page == 1) {
						activity.favorites.clear();
					}
					for(int i=0;i<dataObj.length();i++) {
						JSONObject onedata = (JSONObject) dataObj.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> iter = onedata.keys();
						while (iter.hasNext()) {  
						    String key = iter.next();  
						    item.put(key, onedata.getString(key));  
						} 
						activity.favorites.add(item);
					}
					activity.adapter.notifyDataSetChanged();
					try {
						activity.page++;
						activity.noneTipLayout.setVisibility(View.GONE);
						activity.listView.setFooterVisibility(View.VISIBLE);
					}
					catch(Exception e3) {
					}
					
				}
				else if(status.equals("fail")) {
					if(activity.favorites.size()==0) {
						activity.noneTipLayout.setVisibility(View.VISIBLE);
						activity.listView.setFooterVisibility(View.GONE);
					}
					// A fail on a later page with rows already shown hides the footer but keeps
					// the rows.
					if(activity.favorites.size()>0&&activity.page>1)
						activity.listView.setFooterVisibility(View.GONE);
					if(!message.equals(""))
						activity.showError(message);
				}
				else {
					// Statuses other than "ok" and "fail" are shown as the generic request error.
					activity.showError(activity.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showError(activity.getString(R.string.request_error));
			}
		}
	}
}
