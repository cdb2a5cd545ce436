package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Passes 11. ShareStatusHandler shares to WechatMoments when shareTag is 11.
 */
class ShareWechatMomentsClickListener implements View.OnClickListener {
	ShareWechatMomentsClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {			
		activity.onSnsButtonClick(11);
	}
	
	final ShareActivity activity;
}
