/*
 * Applies the server reply to a follow or unfollow request on SpaceActivity. A null message means
 * the request failed and shows the generic request error. On "ok" it flips following and relabels
 * followButton; any other status shows the server message.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.R;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/取消关注Handler
 */
class SpaceFollowHandler extends Handler {
	final SpaceActivity activity;
	SpaceFollowHandler(SpaceActivity activity) {
		this.activity = activity;
	}
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.obj == null) {
        	this.activity.showError(this.activity.getString(R.string.request_error));
        } else {
            try {
                // 获取结果
                JSONObject result = new JSONObject((String)msg.obj);
                String resultStatus = result.getString("status");
                String resultMsg = result.getString("message");
                if (resultStatus.equals("ok")) {
                	// following is flipped only after the server confirms. SpaceFollowThread reads
                	// the old value to choose the action, so both sides stay in step.
                	this.activity.following = !this.activity.following;
                	if (this.activity.following) {
                		this.activity.followButton.setText(" 取消关注");
                	} else {
                		this.activity.followButton.setText(" 加关注");
                	}
                    // A non-empty message is shown as a success tip; an empty one shows nothing.
                    if (!resultMsg.equals("")) {
                    	LoadingDialogs.showTipToast(this.activity.activity, resultMsg, "success");
                    }
                } else if (!resultMsg.equals("")) {
                	this.activity.showError(resultMsg);
                }
            } catch (JSONException e) {
            	// A body that cannot be parsed is only printed, and the button keeps its current
            	// state.
            	e.printStackTrace();
            }
        }
    }
}
