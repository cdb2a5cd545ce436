/*
 * Consumes the comment-list reply that CommentListRequest posts to actionHandler: the body text,
 * or null on failure. It stops whichever pull-down indicator refreshTag names, then parses the
 * JSON and appends each "data" entry to comments as a String map. Paging advances only on an "ok"
 * status. Failure paths show the empty tip when nothing is loaded, except that a parse error shows
 * it only during a refresh.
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

class CommentListHandler2 extends Handler {
	final MyCommentActivity activity;

	CommentListHandler2(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("SimpleDateFormat") 
	public void handleMessage(Message msg) {
		// Removes any still-queued loadRunnable from actionHandler so a pending load does not
		// start after this reply has been handled.
		activity.actionHandler.removeCallbacks(activity.loadRunnable);
		super.handleMessage(msg);
		// An empty refreshTag means neither gesture started this load, so no indicator is stopped.
		if(!activity.refreshTag.equals("")) {
			if(activity.refreshTag.equals("refresh")) {
				activity.pullDownList.onRefreshComplete();
			}
			else {
				activity.pullDownList.onLoadMoreComplete();
			}
		}
		if (msg.obj != null) {
			try {
				JSONObject resultObj = new JSONObject((String) msg.obj);
				String status = resultObj.getString("status");
				// "data" is read before status is checked, so a reply without it throws even for
				// "fail" and lands in the catch block.
				JSONArray dataObj = resultObj.getJSONArray("data");
				if(status.equals("ok")) {
					for(int i=0;i<dataObj.length();i++) {
						JSONObject onedata = (JSONObject) dataObj.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> iter = onedata.keys();
						while (iter.hasNext()) {  
						    String key = iter.next();  
						    // getString coerces non-string values such as numbers to text, so
						    // every item is a flat String-to-String map.
						    item.put(key, onedata.getString(key));  
						} 
						activity.comments.add(item);
					}
					try {
						activity.adapter.notifyDataSetChanged();
						// With maxCount 100, 40 loaded comments keep load-more on, while 0 or 100
						// comments turn it off.
						if(activity.comments.size()>0&&activity.comments.size()<activity.maxCount)
							activity.pullDownList.setMore(true);
						else
							activity.pullDownList.setMore(false);
						// The page advances only after an ok reply, so the next request asks for
						// the following page.
						activity.page++;
					}
					catch(Exception e3) {
					}
					
				}
				else if(status.equals("fail")) {
					if(activity.comments.size()==0) {
						activity.noneTipLayout.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure shows the empty tip only during a pull-down refresh; during
				// load-more, the rows already shown stay.
				if(activity.refreshTag.equals("refresh")) {
					activity.noneTipLayout.setVisibility(View.VISIBLE);
					activity.pullDownList.setMore(false);
				}
			}
		} else {
			if(activity.comments.size()==0) {
				activity.noneTipLayout.setVisibility(View.VISIBLE);
			}
			// A null result means a non-200 status or an exception in CommentListRequest, so the
			// generic request error is shown.
			activity.showError(activity.getString(R.string.request_error));
		}
	}
}
