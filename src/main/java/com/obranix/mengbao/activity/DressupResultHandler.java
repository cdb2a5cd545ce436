/*
 * Shows the result of a dress-up submission as toasts after closing the loading view. With no body
 * it shows a network hint or a retry hint. With a parsed reply it shows the server message on
 * success or failure, and a retry hint when the JSON cannot be parsed. A success whose
 * Message.what is 1 also returns through onBackAction.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class DressupResultHandler extends Handler {

    final DressupActivity activity;

    DressupResultHandler(DressupActivity outer){
        activity = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Hidden first so the loading view closes on every outcome.
        activity.hideLoading();

        if(msg.obj == null){
            // A null body asks to check the network when it is down, and to retry when it is up.
            if(AppUtils.isNetworkAvailable(activity.context) == false){
                LoadingDialogs.showTipToast(activity.context, "请检查网络连接", "error");
            }else{
                LoadingDialogs.showTipToast(activity.context, "提交失败，请重试", "error");
            }
        }else{
            try {
                JSONObject jsonObject = new JSONObject((String)msg.obj);
                String status = jsonObject.getString("status");
                // A reply without a message field throws and falls through to the retry toast,
                // even when status is ok.
                String message = jsonObject.getString("message");

                if(status.equals("ok")){
                    // An empty server message gives a silent success; what still decides whether
                    // the screen is left.
                    if(!message.equals(""))
                        LoadingDialogs.showTipToast(activity.context, message, "success");

                    // Only replies sent with what 1 leave the screen; other successful replies
                    // keep the user here.
                    if(msg.what == 1)
                        activity.onBackAction();

                }else {
                    if(!message.equals("")){
                        // A failure with an empty message shows no toast at all.
                        LoadingDialogs.showTipToast(activity.context, message, "error");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                LoadingDialogs.showTipToast(activity.context, "提交失败，请重试", "error");
            }
        }

    }
}
