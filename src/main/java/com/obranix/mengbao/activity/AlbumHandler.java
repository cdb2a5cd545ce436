/*
 * Applies one server response for the recommended album list to AlbumActivity, on the thread that
 * owns this Handler. Each message carries either a JSON string or null for a failed request. It
 * first dismisses the loading dialog and ends the list's refresh or load-more state. It then fills
 * or extends recommendList, lowers limit to the reported total and advances page. It also saves
 * the update time to config and the list header, and switches the footer and recommandTv for
 * success, failure or an unparseable body.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源列表Handler
 */
class AlbumHandler extends Handler {
	/**
	 * Activity whose fields this handler reads and changes: the dialog, list view, adapter, list
	 * data and paging counters.
	 */
	final AlbumActivity activity;
	AlbumHandler(AlbumActivity activity) {
		this.activity = activity;
	}
	@SuppressLint("SimpleDateFormat")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 关闭对话框和刷新指示器
        if (this.activity.loadingDialog != null) {
        	this.activity.loadingDialog.dismiss();
        }
        // 停止刷新和删除正在加载提示
        if (this.activity.isRefresh) {
        	// isRefresh picks which list state to end, so it must still describe the request this
        	// response belongs to.
        	this.activity.listView.stopRefresh();
        } else {
        	this.activity.listView.stopLoadMore();
        }
        // A recommendListRunnable still queued on albumHandler is dropped once any response arrives.
        this.activity.albumHandler.removeCallbacks(this.activity.recommendListRunnable);
        if (msg.obj == null) {
            // On a failed refresh, View.GONE is passed to listView.setFooterVisibility before the toast.
            if (this.activity.isRefresh) {
            	this.activity.listView.setFooterVisibility(View.GONE);
            }
            this.activity.showError(this.activity.getString(R.string.request_error));
        } else {
            try {
                // The "status", "message" and "data" keys are read before status is checked. If
                // any is missing, or data is not an array, a JSONException goes to the catch
                // below, even for a "fail" status.
                JSONObject result = new JSONObject((String)msg.obj);
                String resultStatus = result.getString("status");
                String resultMsg = result.getString("message");
                JSONArray albumsArray = result.getJSONArray("data");
                if (resultStatus.equals("ok")) {
                	this.activity.recommandTv.setVisibility(View.VISIBLE);
                    // 共有多少项
                    if (result.has("total") && result.getInt("total") < this.activity.limit) {
                    	this.activity.limit = result.getInt("total");
                    }
                    // clear list if refresh
                    if (this.activity.page == 1) {
                    	this.activity.recommendList.clear();
                    }
                    if (albumsArray.length() > 0) {
                        // Each array element becomes one flat map, and every value is stored
                        // through getString, so numbers and nested values arrive as strings.
                        for(int j = 0; j < albumsArray.length(); j++){
                            JSONObject childJSON = (JSONObject)albumsArray.opt(j);
                            HashMap<String, String> itemMap = new HashMap<String, String>();
                            Iterator<?> i = childJSON.keys();
                            while (i.hasNext()) {
                                String k = (String)i.next();
                                itemMap.put(k, childJSON.getString(k));
                            }
                            this.activity.recommendList.add(itemMap);
                        }
                        	this.activity.adapter.notifyDataSetChanged();
                        // 重置最后更新时间
                        try {
                        	// page advances only when this response brought at least one item, so
                        	// an empty "ok" reply asks for the same page next time.
                        	this.activity.page++;
                        	this.activity.listView.setFooterVisibility(View.VISIBLE);
                            long date = System.currentTimeMillis();
                            // The same "MM-dd HH:mm:ss" text is stored under resource_last_update
                            // and shown as the list's refresh time. Any exception here is
                            // swallowed, so the rows already added stay shown.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
                            Date currentDate = new Date(date);
                            AppUtils.setConfig("resource_last_update", formatter.format(currentDate));
                            this.activity.listView.setRefreshTime(formatter.format(currentDate));
                            
                        } catch (Exception e) {	
                        }
                    } else {
                    	this.activity.recommandTv.setVisibility(View.GONE);
                    }
                } else if (resultStatus.equals("fail")) {
                	this.activity.recommandTv.setVisibility(View.GONE);
                    // An empty list hides the footer whether this was a refresh or a load-more.
                    if (this.activity.recommendList.size() == 0) {
                    	this.activity.listView.setFooterVisibility(View.GONE);
                    }
                    // 加载到最后提示
                    if (this.activity.recommendList.size() > 0 && this.activity.page > 1){
                    	this.activity.listView.setFooterVisibility(View.GONE);
                    }
                    // An empty message shows no toast.
                    if (!resultMsg.equals("")) {
                    	this.activity.showError(resultMsg);
                    }
                }
            } catch (JSONException e) {
            	// An unparseable body hides recommandTv; the footer is hidden only for a refresh
            	// and existing rows are kept.
            	e.printStackTrace();
            	this.activity.recommandTv.setVisibility(View.GONE);
                if (this.activity.isRefresh) {
                	this.activity.listView.setFooterVisibility(View.GONE);
                }
            }
        }
        
    }

}
