/*
 * Handles the private-chat click on SpaceActivity. It needs loaded space data, refuses a chat with
 * the current user's own uid and sends a logged-out user to login. Otherwise it opens ChatActivity
 * with the space owner's uid, nickname and icon.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;

/**
 * 私聊Button Click
 */
class SpaceChatClickListener implements View.OnClickListener {
	final SpaceActivity activity;
	SpaceChatClickListener(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        // if data not load or loading
        if (!activity.spaceLoaded) {
        	LoadingDialogs.showTipToast(activity.activity, "数据未加载完成", "error");
        } else {
            try {
                // 自己不能私聊自己
                if (AppUtils.getConfig("uid").equals(activity.spaceInfo.get("uid"))) {
                	LoadingDialogs.showTipToast(activity.activity, "不能和自己私聊", "error");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 判断登陆
            if (!activity.logined) {
            	LoadingDialogs.showTipToast(activity.activity, "请先登录", "error");
                Intent loginIntent = new Intent(activity.activity, LoginActivity.class);
                activity.startActivityForResult(loginIntent, 0);
                activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
            } else {
                try {
                    Intent chatIntent = new Intent(activity.activity, ChatActivity.class);
                    // uid is read with getString, while nickname and icon are cast from get. A
                    // missing key throws a JSONException before startActivity, so no chat opens.
                    chatIntent.putExtra("uid", activity.spaceInfo.getString("uid"));
                    chatIntent.putExtra("nickname", (String)activity.spaceInfo.get("nickname"));
                    chatIntent.putExtra("icon", (String)activity.spaceInfo.get("icon"));
                	activity.startActivity(chatIntent);
                	activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
