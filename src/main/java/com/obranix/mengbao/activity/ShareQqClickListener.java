/*
 * Forwards a click to onSnsButtonClick with 15, the shareTag value ShareStatusHandler routes to
 * QQ.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ShareQqClickListener implements View.OnClickListener {
	ShareQqClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {						
		activity.onSnsButtonClick(15);
	}
	
	final ShareActivity activity;
}
