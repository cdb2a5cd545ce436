/*
 * Turns a server reply, posted as a JSON string, into feedback on MyCommentActivity and then
 * reloads its content. It runs on the looper of the thread that built it. A null obj skips all
 * feedback and only reloads.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class CommentResponseHandler extends Handler {
    final MyCommentActivity activity;

    CommentResponseHandler(MyCommentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.obj == null) {
            activity.reload();
        } else {
            try {
                JSONObject data = new JSONObject((String) msg.obj);
                String status = data.getString("status");
                String message = data.getString("message");

                // An empty message shows nothing. Otherwise "ok" gives a success toast and any
                // other status goes to showError.
                if (status.equals("ok")) {
                    if (!message.equals("")) {
                        LoadingDialogs.showTipToast(activity.activity, message, "success");
                    }
                } else {
                    if (!message.equals("")) {
                        activity.showError(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after a parse failure too, so every non-null reply ends in a reload.
            activity.reload();
        }
    }
}
