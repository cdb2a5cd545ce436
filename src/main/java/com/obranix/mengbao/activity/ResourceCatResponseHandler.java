/*
 * Applies a search_cat reply to the category screen on the main thread. It first dismisses any
 * progress dialog and cancels the pending loadTask. A failed or unusable reply shows an error with
 * the refresh button. On status ok, it refills the shared cats list from the data array, and the
 * top category bar is set up only once, from the cat array.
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

class ResourceCatResponseHandler extends Handler{

	final ResourceCatActivity activity;

	ResourceCatResponseHandler(ResourceCatActivity activity){
		super();
		this.activity = activity;
	}

	/*
	 * 接收各种消息，更新数据并提示请求错误
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if(this.activity.progressDialog!=null) this.activity.progressDialog.dismiss();
		this.activity.loadHandler.removeCallbacks(this.activity.loadTask);
		JSONObject data;
		if(msg.obj==null){
			this.activity.showError(this.activity.getString(R.string.request_error));
			this.activity.refreshButton.setVisibility(View.VISIBLE);
		}else{
			try {
				data = new JSONObject((String)msg.obj);
				String status = data.getString("status");
				String message = data.getString("message");
				if(status.equals("ok")){
					this.activity.refreshButton.setVisibility(View.GONE);
					JSONArray cat = data.getJSONArray("cat");
					JSONArray arrayList1 = data.getJSONArray("data");
					// An empty parentCatName is seeded from the first category, so later
					// search_cat requests have a name to send.
					if(this.activity.parentCatName.equals("")) this.activity.parentCatName = cat.getString(0);
					// The bar is built only when there are at least two categories and none were
					// stored before, so later replies never rebuild it.
					if((cat.length()>1)&&(this.activity.catArray.length()==0)){
						this.activity.catArray = cat;
						this.activity.showCategoryNav();
					}
					if(arrayList1.length()>0){
						HashMap<String, String> cat_item;
						this.activity.cats.clear();
						for(int i=0;i<arrayList1.length();i++){
							cat_item = new HashMap<String, String>();
							try {
								// Every value is read as a string, so each row becomes a flat
								// key-to-string map; a JSONException inside one row skips just
								// that row.
								JSONObject tmp_obj = (JSONObject)arrayList1.get(i);
								Iterator<String> iterator = tmp_obj.keys();
								while (iterator.hasNext()) {
									String key = (String) iterator.next();
									String value = tmp_obj.getString(key);
									cat_item.put(key, value);
								}
								this.activity.cats.add(cat_item);
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
						this.activity.refreshList();
					}else{
						this.activity.cats.clear();
						this.activity.adapter.notifyDataSetChanged();
						this.activity.catListView.smoothScrollToPosition(0);
					}
				}else if(status.equals("fail")){
					// On fail, the refresh button appears only when no category bar was ever
					// loaded.
					if(this.activity.catArray.length()==0) this.activity.refreshButton.setVisibility(View.VISIBLE);
					if(this.activity.cats.size()>0){
						this.activity.adapter.notifyDataSetChanged();
						this.activity.catListView.smoothScrollToPosition(0);
					}
					if(!message.equals("")) this.activity.showError(message);
				}else{
					this.activity.showError(this.activity.getString(R.string.request_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.activity.showError(this.activity.getString(R.string.request_error));
				this.activity.refreshButton.setVisibility(View.VISIBLE);
			}
			
		}
	}
}
