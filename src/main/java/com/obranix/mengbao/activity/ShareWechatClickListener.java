package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Passes 12. ShareStatusHandler shares to Wechat when shareTag is 12.
 */
class ShareWechatClickListener implements View.OnClickListener {
	ShareWechatClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {					
		activity.onSnsButtonClick(12);
	}
	
	final ShareActivity activity;
}
