/*
 * Finishes a message delete on the UI thread. It closes the adapter's progress dialog, and on
 * status ok removes the message at selectedPosition and refreshes the list. A null body, malformed
 * JSON or any other status shows an error toast; for another status the toast uses the server
 * message.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除消息处理
 */
class MessageDeleteHandler extends Handler {
    final ChatMessageAdapter adapter;

    MessageDeleteHandler(ChatMessageAdapter outer) {
        adapter = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        adapter.progressDialog.dismiss();

        // no response body: the request failed
        if (msg.obj == null) {
            LoadingDialogs.showTipToast(adapter.context, "删除失败", "error");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject((String) msg.obj);
            String status = jsonObj.getString("status");
            String message = jsonObj.getString("message");

            if (status.equals("ok")) {
                // selectedPosition, set by the Delete menu choice, picks the row to drop locally;
                // the list is not reloaded from the server.
                adapter.messages.remove(adapter.selectedPosition);
                adapter.notifyDataSetChanged();
            } else {
                LoadingDialogs.showTipToast(adapter.context, message, "error");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LoadingDialogs.showTipToast(adapter.context, "删除失败", "error");
        }

    }
}
