/*
 * Applies one page of the album list reply to SpaceActivity on the handler's thread. It dismisses
 * the loading dialog, ends the refresh or load-more state and drops loadRunnable still queued on
 * dataHandler. It then appends items, clears them on page 1, lowers pageLimit to the total and
 * advances page. It also switches the empty tip and footer, and shows an error for a null body, a
 * "fail" status, any other status or JSON it cannot parse.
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

/**
 * 相册列表Handler
 */
class SpaceListHandler extends Handler {
	final SpaceActivity activity;
	SpaceListHandler(SpaceActivity activity) {
		this.activity = activity;
	}
	@SuppressLint("SimpleDateFormat")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // loadingDialog is dismissed with no null check, so it must exist before the first reply
        // arrives.
        this.activity.loadingDialog.dismiss();
        // 停止刷新和删除正在加载提示
        if (this.activity.refreshing) {
        	this.activity.listView.stopRefresh();
        } else {
        	this.activity.listView.stopLoadMore();
        }
        this.activity.dataHandler.removeCallbacks(this.activity.loadRunnable);
        // With no rows loaded, a failed request shows the empty tip and hides the footer; existing
        // rows are kept.
        if (msg.obj == null) {
        	this.activity.showError(this.activity.getString(R.string.request_error));
            // show empty list
            if (this.activity.items.size() == 0) {
            	this.activity.noneTipView.setVisibility(View.VISIBLE);
            	this.activity.listView.setFooterVisibility(View.GONE);
            }
        } else {
            try {
                JSONObject result = new JSONObject((String)msg.obj);
                String resultStatus = result.getString("status");
                String resultMsg = result.getString("message");
                // data must be an array even for a "fail" reply; otherwise the catch reports a
                // request error.
                JSONArray albumsArray = result.getJSONArray("data");
                if (resultStatus.equals("ok")) {
                    // 共有多少项
                    if (result.has("total") && result.getInt("total") < this.activity.pageLimit) {
                    	this.activity.pageLimit = result.getInt("total");
                    }
                    // clear list if refresh
                    if (this.activity.page == 1) {
                    	this.activity.items.clear();
                    }
                    // Each element becomes a flat string map through getString, one row per album.
                    for(int j = 0; j < albumsArray.length(); j++){
                        JSONObject childJSON = (JSONObject)albumsArray.opt(j);
                        HashMap<String, String> itemMap = new HashMap<String, String>();
                        Iterator<?> i = childJSON.keys();
                        while (i.hasNext()) {
                            String k = (String)i.next();
                            itemMap.put(k, childJSON.getString(k));
                        }
                        this.activity.items.add(itemMap);
                    }
                	this.activity.adapter.notifyDataSetChanged();
                    try {
                    	// page advances on every "ok" reply, even one with an empty array, and the
                    	// empty tip is hidden then too.
                    	this.activity.page++;
                    	this.activity.noneTipView.setVisibility(View.GONE);
                    	this.activity.listView.setFooterVisibility(View.VISIBLE);
                    } catch (Exception e) {	
                    }
                } else if (resultStatus.equals("fail")) {
                    // An empty list after "fail" shows the empty tip and hides the footer.
                    if (this.activity.items.size() == 0) {
                    	this.activity.noneTipView.setVisibility(View.VISIBLE);
                    	this.activity.listView.setFooterVisibility(View.GONE);
                    }
                    // 加载到最后提示
                    if (this.activity.items.size() > 0 && this.activity.page > 1){
                    	this.activity.listView.setFooterVisibility(View.GONE);
                    }
                    if (!resultMsg.equals("")) {
                    	this.activity.showError(resultMsg);
                    }
                } else {
                	this.activity.showError(this.activity.getString(R.string.request_error));
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            	this.activity.showError(this.activity.getString(R.string.request_error));
            }
        }
    }
}
