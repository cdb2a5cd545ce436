/*
 * Handler that reads a JSON reply carrying status and message. On ok, a resplusId of 0 marks the
 * icon saved and goes to the result; any other resplusId fades out the lock tip and refreshes the
 * panel. A non-ok status with a non-empty message shows that message as an error tip. A null body
 * or JSON without status or message shows a failure toast.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler extends Handler {
    final DressupActivity activity;

    ResponseHandler(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        if(msg.obj == null){
            LoadingDialogs.showTipToast(activity.context, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "error");
        }else{
            try{
                JSONObject json = new JSONObject((String)msg.obj);
                final String status = json.getString("status");
                final String message = json.getString("message");
                if(status.equals("ok")){
                    // resplusId is read when the reply is handled, so its value at that moment
                    // decides the branch.
                    if(activity.resplusId == 0){
                        activity.iconSaved = true;
                        activity.goToResult();
                    }else{
                        activity.fadeOutLockTip();
                        activity.refreshPanel();
                    }
                }else if(!message.equals("")){
                    activity.showMessageTip("error", message);
                }
            }catch(JSONException e){
                e.printStackTrace();
                LoadingDialogs.showTipToast(activity.context, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", "error");
            }
        }
    }
}
