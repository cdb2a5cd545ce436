/*
 * Handler for user search replies. It ends any pull gesture named by refreshMode and appends
 * parsed users to the activity's list. It advances pageNumber for the next page or shows the empty
 * tip and errors. It cancels pending fetchTask posts on dataHandler first, then branches on null
 * obj, then on the reply's status value.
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

class UserResultHandler extends Handler {

	final SearchUserActivity activity;
	
	UserResultHandler(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {
		// Cancelling first drops a delayed fetch still queued, so it cannot fire after this reply.
		activity.dataHandler.removeCallbacks(activity.fetchTask);
		
		super.handleMessage(msg);
		if (activity.loadingDialog!=null) {
			activity.loadingDialog.dismiss();
		}
		
		// An empty refreshMode ends neither gesture. Any value other than "refresh" counts as
		// load-more.
		if (!activity.refreshMode.equals("")) {
			if (activity.refreshMode.equals("refresh")) {
				activity.pullDownListView.onRefreshComplete();
			} else {
				activity.pullDownListView.onLoadMoreComplete();
			}
		}
		
		if (msg.obj==null) {
			// The tip appears only when nothing is loaded yet. Earlier pages stay visible under
			// the error.
			if (activity.users.size()==0) {
				activity.noneTipLayout.setVisibility(View.VISIBLE);
			}
			activity.showError(activity.getString(R.string.request_error));
		} else {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				String status = jsonObject.getString("status");
				
				// data is read before the status check, so a reply without it throws even when
				// status is "fail" and falls to the catch below.
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				if (status.equals("ok")) {					
					// Rows are appended, not replaced, so pages accumulate in users.
					for (int i=0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> it = json.keys();
						while (it.hasNext()) {
							String k = it.next();
							item.put(k, json.getString(k));
						}
						activity.users.add(item);
					}
					try{
					activity.userAdapter.notifyDataSetChanged();
					// With pageSize 10, 4 users gives setMore(true), while 0 or 10 or more gives
					// setMore(false).
					if (activity.users.size()>0 && activity.users.size()<activity.pageSize) {
						activity.pullDownListView.setMore(true);
					} else {
						activity.pullDownListView.setMore(false);
					}
					
					// The next UserSearchTask sends this incremented page. Any exception in this
					// block is swallowed silently and may skip the increment.
					activity.pageNumber++;
				}catch(Exception e){
					
				}
					
				} else if (status.equals("fail")) {
					if (activity.users.size()==0) {
						activity.noneTipLayout.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse failures change the view only in refresh mode. A failed load-more leaves
				// the list as it was.
				if (activity.refreshMode.equals("refresh")) {
					activity.noneTipLayout.setVisibility(View.VISIBLE);
					activity.pullDownListView.setMore(false);
				}
			}
		}
	}
}
