/*
 * Handler that turns JSON replies into activity updates on its looper thread. For what 0, an ok
 * status hides the tip view and refreshes the panel, and a non-ok status with a non-empty message
 * shows that message as a tip under the reply's event name. For what 1, an ok reply for category
 * 31 rebuilds the sticker list from the data array and fills the category names once. A null body
 * or malformed JSON shows an error toast instead.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.view.LoadingDialogs;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListResultHandler extends Handler {
    final DressupActivity activity;

    ListResultHandler(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        // Loading is hidden before anything else, so every reply, including failures, ends the
        // loading state.
        activity.hideLoading();
        if(msg.obj == null){
            LoadingDialogs.showTipToast(activity.context, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "error");
        }else{
            try{
                JSONObject json = new JSONObject((String)msg.obj);
                // getString throws if status or message is missing. The JSONException is logged
                // and toasted as a failed request.
                final String status = json.getString("status");
                final String message = json.getString("message");
                if(msg.what == 0){
                    // Only what 0 replies need an event field. If it is missing, the JSONException
                    // leads to the error toast.
                    String eventType = json.getString("event");
                    if(status.equals("ok")){
                        activity.tipView.setVisibility(View.GONE);
                        activity.refreshPanel();
                    }else if(!message.equals("")){
                        activity.showMessageTip(eventType, message);
                        activity.hideLoading();
                    }
                }
                if(msg.what == 1 && status.equals("ok")){
                    JSONArray dataList = json.getJSONArray("data");
                    // Only category 31 is handled here; a successful list reply for any other
                    // category id changes nothing.
                    if(activity.categoryId == 31){
                        // The list is cleared first, so a repeated fetch replaces the entries
                        // instead of appending to them.
                        activity.stickerList.clear();
                        for(int i=0; i< dataList.length(); i++){
                            // Each array element becomes a flat map from each of its keys to that
                            // value read as a string.
                            JSONObject item = (JSONObject) dataList.opt(i);
                            HashMap<String, String> itemMap = new HashMap<String, String>();
                            Iterator<String> iter = item.keys();
                            while(iter.hasNext()){
                                String key = iter.next();
                                String value = item.getString(key);
                                itemMap.put(key, value);
                            }
                            activity.stickerList.add(itemMap);
                        }

                        // Category names are added only while the list is still empty. The
                        // categories are therefore built from the first reply that carries a cat
                        // array, and later replies leave them as they are.
                        if(json.has("cat") && activity.categoryList.size() == 0){
                            JSONArray catList = json.getJSONArray("cat");
                            for(int i=0; i< catList.length(); i++){
                                String catName = catList.getString(i);
                                activity.categoryList.add(catName);
                            }
                            activity.buildStickerCategories();
                        }

                        // The sticker list view is rebuilt on every successful reply for this
                        // category, after any category build.
                        activity.buildStickerList();
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
                LoadingDialogs.showTipToast(activity.context, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "error");
            }
        }
    }
}
