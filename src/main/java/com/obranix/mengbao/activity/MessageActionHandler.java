/*
 * Handles the reply to a per-conversation message action. It closes the progress dialog, toasts
 * the result, and refreshes the list when the action succeeds.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class MessageActionHandler extends Handler {
    final MessageFragment fragment;

    MessageActionHandler(MessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // There is no null check here, so progressDialog must exist before the action that posts
        // to this handler.
        fragment.progressDialog.dismiss();
        if (msg.obj == null) {
            LoadingDialogs.showTipToast(fragment.activity, fragment.getString(R.string.request_error), "error");
            return;
        }
        try {
            JSONObject data = new JSONObject((String) msg.obj);
            String status = data.getString("status");
            String message = data.getString("message");

            // On "ok", startRefresh(true) reloads the list to show the change. Other statuses
            // toast the server message as an error, even when it is empty.
            if (status.equals("ok")) {
                LoadingDialogs.showTipToast(fragment.activity, message, "success");
                fragment.pullDownListView.startRefresh(true);
            } else {
                LoadingDialogs.showTipToast(fragment.activity, message, "error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LoadingDialogs.showTipToast(fragment.activity, fragment.getString(R.string.request_error), "error");
        }
    }
}
