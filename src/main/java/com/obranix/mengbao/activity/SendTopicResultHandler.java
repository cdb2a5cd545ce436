/*
 * Handles the reply from publishing a topic. It dismisses the loading dialog, then parses a
 * non-null reply as JSON with status and message fields. On "ok" it shows any non-empty message as
 * success, returns result code 1 with the launching intent and closes the screen with a
 * slide-right animation. Another status shows the server's message, and invalid JSON or a missing
 * field shows the retry toast.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SendTopicResultHandler extends Handler {
    final SendTopicActivity activity;

    SendTopicResultHandler(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.loadingDialog.dismiss();
        // A null result asks to check the network when offline, and to retry otherwise.
        if (msg.obj == null) {
            //结果为空
            boolean checkNetwork = com.obranix.mengbao.util.AppUtils.isNetworkAvailable(activity.activity);
            if (!checkNetwork) {
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, "请检查网络连接", "error");
            } else {
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, "提交失败，请重试", "error");
            }

        } else {
            try {
                JSONObject jsobject = new JSONObject((String) msg.obj);
                String sStatus = jsobject.getString("status");
                String sMessage = jsobject.getString("message");
                if (sStatus.equals("ok")) {
                    if (!sMessage.equals("")) {
                        com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, sMessage, "success");
                    }

                    Intent nintent = activity.getIntent();
                    // Result 1 is set before finish so the launching screen receives it along with
                    // the original intent.
                    activity.activity.setResult(1, nintent);
                    activity.activity.finish();
                    // The transition override follows finish so the exit uses the slide-right pair
                    // instead of the default animation.
                    activity.overridePendingTransition(com.obranix.mengbao.R.anim.page_move_in_right, com.obranix.mengbao.R.anim.page_move_out_right);
                } else {
                    if (!sMessage.equals("")) {
                        com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, sMessage, "error");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                com.obranix.mengbao.view.LoadingDialogs.showTipToast(activity.activity, "提交失败，请重试", "error");
            }
        }
    }
}
