/*
 * Processes the comment-list server reply on the UI thread. It first ends the pull-to-refresh or
 * load-more animation. It then parses the JSON body from Message.obj and appends each row of its
 * data array to the activity's comment list as a string map. A null body signals that no usable
 * response came back. On success it refreshes the adapter, sets the load-more footer and advances
 * the page counter that the next request sends.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListHandler extends Handler
{
    final CommentListActivity activity;

    CommentListHandler(CommentListActivity commentlistactivity)
    {
        activity = commentlistactivity;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void handleMessage(Message message)
    {
        // Cancels any pending post of loadRunnable on uiHandler, so a queued reload does not run
        // after this reply has arrived.
        activity.uiHandler.removeCallbacks(activity.loadRunnable);
        super.handleMessage(message);
        // An empty refreshType means no pull gesture started this load, so there is no list
        // animation to end.
        if(!activity.refreshType.equals("")){
            if(activity.refreshType.equals("refresh")){
                activity.pullDownList.onRefreshComplete();
            }else{
                activity.pullDownList.onLoadMoreComplete();
            }
        }

        if (message.obj == null)
        {
            // The empty-state layout appears only when nothing was loaded before; comments already
            // on screen stay visible.
            if (activity.comments.size() == 0)
            {
                activity.noneTipLayout.setVisibility(View.VISIBLE);
            }
            activity.showError(activity.getString(R.string.request_error));
        }else{
            try {
                JSONObject jsonObject = new JSONObject((String) message.obj);
                String status = jsonObject.getString("status");
                // getJSONArray throws if data is missing or is not an array, even when status is
                // fail, so such replies go to the catch block.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                if(status.equals("ok")){
                    for(int i=0; i < jsonArray.length(); i++)
                    {
                        JSONObject row1 = (JSONObject)jsonArray.opt(i);
                        Map<String, String> itemData = new HashMap<String,String>();
                        // Each field value is copied as a string, so numbers are stored in their
                        // text form.
                        for(@SuppressWarnings("unchecked") Iterator<String> nameItr = row1.keys(); nameItr.hasNext();) {
                            String name = nameItr.next();
                            itemData.put(name, row1.getString(name));
                        }
                        activity.comments.add(itemData);

                    }

                    try{
                        activity.commentAdapter.notifyDataSetChanged();
                        // More pages are offered only while the loaded count is above zero and
                        // below maxCount; with a maxCount of 50, for example, 20 loaded comments
                        // enable load-more and 50 disable it.
                        if(activity.comments.size() > 0 && activity.comments.size() < activity.maxCount) {
                            activity.pullDownList.setMore(true);
                        } else {
                            activity.pullDownList.setMore(false);
                        }
                        // page advances only after a successful parse, so a failed request asks
                        // for the same page next time.
                        activity.page ++;
                    }catch(Exception e1){
                    }
                }else if(status.equals("fail")){
                    if(activity.comments.size() == 0) {
                        activity.noneTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // On a malformed reply, only a full refresh shows the empty state and stops
                // load-more; a failed load-more leaves the list unchanged.
                if(activity.refreshType.equals("refresh"))
                {
                    activity.noneTipLayout.setVisibility(View.VISIBLE);
                    activity.pullDownList.setMore(false);
                }
            }
        }
    }

}
