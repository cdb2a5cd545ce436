package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 返回按钮
 */
class FollowClickListener implements View.OnClickListener {
	final FollowActivity activity;
	FollowClickListener(FollowActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}
}
