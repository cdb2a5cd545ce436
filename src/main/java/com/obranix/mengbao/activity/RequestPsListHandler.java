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
		if(activity.isRefreshing) {
			activity.pullDownList.a();
		}
		else
			activity.pullDownList.b();
		activity.handler.removeCallbacks(activity.loadRunnable);
		if (msg.obj == null) {
			activity.showError(activity.getString(R.string.request_error));
			if(activity.items.size()==0) {
				activity.noneTipLayout.setVisibility(View.VISIBLE);
				activity.pullDownList.a(View.GONE);
			}
		}
		else{
			try {
				JSONObject resultObj = new JSONObject((String) msg.obj);
				String status = resultObj.getString("status");
				String message = resultObj.getString("message");
				JSONArray dataObj = resultObj.getJSONArray("data");
				if(status.equals("ok")) {
					if(resultObj.has("total")&&resultObj.getInt("total")<activity.maxCount)
						activity.maxCount = resultObj.getInt("total");
					if(activity.page == 1) {
						activity.items.clear();
					}
					for(int i=0;i<dataObj.length();i++) {
						JSONObject onedata = (JSONObject) dataObj.opt(i);
						HashMap<String, String> item = new HashMap<String, String>();
						Iterator<String> iter = onedata.keys();
						while (iter.hasNext()) {  
						    String key = iter.next();  
						    item.put(key, onedata.getString(key));  
						} 
						activity.items.add(item);
					}
					activity.adapter.notifyDataSetChanged();
					try {
						activity.page++;
						activity.noneTipLayout.setVisibility(View.GONE);
						activity.pullDownList.a(View.VISIBLE);
					}
					catch(Exception e3) {
					}
					
				}
				else if(status.equals("fail")) {
					if(activity.items.size()==0) {
						activity.noneTipLayout.setVisibility(View.VISIBLE);
						activity.pullDownList.a(View.GONE);
					}
					if(activity.items.size()>0&&activity.page>1)
						activity.pullDownList.a(View.GONE);
					if(!message.equals(""))
						activity.showError(message);
				}
				else {
					activity.showError(activity.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showError(activity.getString(R.string.request_error));
			}
		}
	}
}
