/*
 * Handles the follow button on SpaceActivity. It refuses with a tip until the space data has
 * loaded or when the user is not logged in, and otherwise calls toggleFollow.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.view.LoadingDialogs;

/**
 * 加关注Button Click
 */
class SpaceActionClickListener implements View.OnClickListener {
	final SpaceActivity activity;
	SpaceActionClickListener(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        // if data not load or loading
        if (!this.activity.spaceLoaded) {
        	LoadingDialogs.showTipToast(this.activity.activity, "数据未加载完成", "error");
        } else if (!this.activity.logined) { // 判断登陆
        	LoadingDialogs.showTipToast(this.activity.activity, "请先登录", "error");
        } else {
        	this.activity.toggleFollow();
        }
    }
}
