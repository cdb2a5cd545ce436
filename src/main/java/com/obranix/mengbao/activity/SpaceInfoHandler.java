/*
 * Applies the server reply for a user's space header to SpaceActivity. It cancels headerRunnable
 * still queued on infoHandler and stores the "data" object as spaceInfo. On "ok" it calls
 * showSpaceInfo; otherwise it shows the server message.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空间信息Handler
 */
class SpaceInfoHandler extends Handler {
	final SpaceActivity activity;
	SpaceInfoHandler(SpaceActivity activity) {
		this.activity = activity;
	}
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // headerRunnable is removed before anything else, so a queued reload is dropped once any
        // reply arrives, even a null one.
        this.activity.infoHandler.removeCallbacks(this.activity.headerRunnable);
        // A null body, meaning a failed request, is ignored silently here with no error shown.
        if (msg.obj != null) {
            try {
                // 获取结果
                JSONObject result = new JSONObject((String)msg.obj);
                String resultStatus = result.getString("status");
                String resultMsg = result.getString("message");
                // spaceInfo is replaced when a data object exists even on a non-ok status. On "ok"
                // with no data object, getJSONObject throws, and the catch skips showSpaceInfo.
                if (result.optJSONObject("data") != null || resultStatus.equals("ok")) {
                	this.activity.spaceInfo = result.getJSONObject("data");
                }
                if (resultStatus.equals("ok")) {
                	this.activity.showSpaceInfo();
                } else if (!resultMsg.equals("")) {
                	// An empty message on a non-ok status shows nothing.
                	this.activity.showError(resultMsg);
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
    }
}
