/*
 * Handles the dress-up request reply on the UI thread. A null body or unparsable JSON calls
 * onLoadFailed. Status ok sets requestOk, and any other status with a non-empty message shows that
 * message and hides loading. In both parsed cases it then starts loadBigImage if imageReady is
 * still false.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class DressupHandler extends Handler{

    final DressupActivity activity;

    DressupHandler(DressupActivity outer){
        activity = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(msg.obj == null){
            activity.onLoadFailed();
        }else{
            try {
                JSONObject jsonObject = new JSONObject((String)msg.obj);
                String status = jsonObject.getString("status");
                // getString throws when message or event is missing, so a reply lacking either
                // field ends in onLoadFailed, even when status is ok.
                String message = jsonObject.getString("message");
                String event = jsonObject.getString("event");

                if(status.equals("ok")){
                    activity.requestOk = true;
                }else if(!message.equals("")){
                    activity.showMessageTip(event, message);
                    activity.hideLoading();
                }

                if(activity.imageReady == false){
                    activity.loadBigImage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.onLoadFailed();
            }
        }

    }


}
