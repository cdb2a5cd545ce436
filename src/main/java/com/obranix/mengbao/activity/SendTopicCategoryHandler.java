/*
 * Handles the reply from the topic category request. After dismissing the loading dialog, it shows
 * the generic request error for a null reply. When status is "ok" it passes the "data" array to
 * parseTags, and for any other status it shows the server message if that message is non-empty.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendTopicCategoryHandler extends Handler {
    final SendTopicActivity activity;

    SendTopicCategoryHandler(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.loadingDialog.dismiss();
        if (msg.obj == null) {
            com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, activity.getString(com.obranix.mengbao.R.string.request_error), "error");
        } else {
            try {
                JSONObject jsobject = new JSONObject((String) msg.obj);
                String sStatus = jsobject.getString("status");
                String sMessage = jsobject.getString("message");
                if (sStatus.equals("ok")) {
                    // getJSONArray throws JSONException when data is absent or not an array, so an
                    // ok reply without a list ends in the request-error toast and parseTags is not
                    // called.
                    JSONArray dataArray = jsobject.getJSONArray("data");
                    activity.parseTags(dataArray);

                } else {
                    // A non-ok status with an empty message shows nothing at all.
                    if (!sMessage.equals("")) {
                        com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, sMessage, "error");
                    }

                }
            } catch (JSONException e) {
                // A parse error is logged and shows the generic request error.
                e.printStackTrace();
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, activity.getString(com.obranix.mengbao.R.string.request_error), "error");
            }
        }
    }
}
