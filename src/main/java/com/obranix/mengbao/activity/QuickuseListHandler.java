/*
 * Handles the quick-use resource list response and dismisses the loading dialog first. On status
 * "ok", it rebuilds the activity's resources from the data array, one string map per item, then
 * shows the list and refreshes the selection. A null body or a JSON error makes the refresh button
 * visible. Any other status returns without changing the lists.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuickuseListHandler extends Handler {
    final QuickuseActivity activity;

    QuickuseListHandler(QuickuseActivity quickuseactivity) {
        super();
        activity = quickuseactivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.loadingDialog.dismiss();
        if (message.obj == null) {
            activity.refreshBtn.setVisibility(View.VISIBLE);
            return;
        }
        try {
            JSONObject jsonobject = new JSONObject((String) message.obj);
            String s = jsonobject.getString("status");
            if (!s.equals("ok")) {
                return;
            }
            JSONArray jsonarray = jsonobject.getJSONArray("data");
            // Both lists are cleared before refilling, so a repeated response replaces the earlier
            // entries rather than adding to them.
            activity.resources.clear();
            activity.resourceViews.clear();
            int i = 0;
            while (i < jsonarray.length()) {
                JSONObject item = (JSONObject) jsonarray.opt(i);
                HashMap<String, String> hashmap = new HashMap<String, String>();
                for (Iterator<String> iterator = item.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // Every value goes through getString, so numbers and nested objects are stored
                    // as text.
                    hashmap.put(key, item.getString(key));
                }
                activity.resources.add(hashmap);

                i++;
            }
            activity.showResourceList();
            activity.refreshSelection();
        } catch (JSONException jsonexception) {
            // Malformed JSON or a missing status or data field ends up here, offering a retry
            // through the refresh button.
            activity.refreshBtn.setVisibility(View.VISIBLE);
            jsonexception.printStackTrace();
        }
    }
}
