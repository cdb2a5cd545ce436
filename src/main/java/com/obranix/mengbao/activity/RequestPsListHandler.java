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

/**
 * Applies a reply for the request list. It dismisses loadingDialog, stops the refresh or load-more
 * indicator according to refreshing, and drops any queued loadTask. It then parses status, message
 * and data. On "ok", pageIndex 1 replaces requestList, later pages append, and pageIndex advances.
 * On "fail" or a null reply, the empty tip is shown and the footer hidden when nothing is loaded.
 * Errors go through showError.
 */
class RequestPsListHandler extends Handler {
	final MyRequestPsActivity activity;

	RequestPsListHandler(MyRequestPsActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();
		if(activity.refreshing) {
			activity.listView.stopRefresh();
		}
		else
			activity.listView.stopLoadMore();
		// Removing loadTask from listHandler keeps a still-queued load from starting after this
		// reply.
		activity.listHandler.removeCallbacks(activity.loadTask);
		if (msg.obj == null) {
			activity.showError(activity.getString(R.string.request_error));
			if(activity.requestList.size()==0) {
				activity.emptyTip.setVisibility(View.VISIBLE);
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
					// pageLimit only ever shrinks: with pageLimit 50, a total of 12 sets it to 12,
					// while a total of 80 leaves it at 50.
					if(resultObj.has("total")&&resultObj.getInt("total")<activity.pageLimit)
						activity.pageLimit = resultObj.getInt("total");
					// Page 1 clears old rows only after an ok reply parsed, so a failed or
					// rejected refresh keeps the rows shown.
					if(activity.pageIndex == 1) {
						activity.requestList.clear();
					}
					for(int i=0;i<dataObj.length();i++) {
						JSONObject onedata = (JSONObject) dataObj.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> iter = onedata.keys();
						while (iter.hasNext()) {  
						    String key = iter.next();  
						    item.put(key, onedata.getString(key));  
						} 
						activity.requestList.add(item);
					}
					activity.adapter.notifyDataSetChanged();
					try {
						activity.pageIndex++;
						activity.emptyTip.setVisibility(View.GONE);
						activity.listView.setFooterVisibility(View.VISIBLE);
					}
					catch(Exception e3) {
					}
					
				}
				else if(status.equals("fail")) {
					if(activity.requestList.size()==0) {
						activity.emptyTip.setVisibility(View.VISIBLE);
						activity.listView.setFooterVisibility(View.GONE);
					}
					// A fail on a later page with rows already shown hides the footer but keeps
					// the rows.
					if(activity.requestList.size()>0&&activity.pageIndex>1)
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
