package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Passes 13. For this tag ShareStatusHandler opens the weibo text view instead of calling a
 * platform.
 */
class ShareTextClickListener implements View.OnClickListener {
	ShareTextClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {								
		activity.onSnsButtonClick(13);		
	}
	
	final ShareActivity activity;
}
