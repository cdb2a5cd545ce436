/*
 * Forwards a click to onSnsButtonClick with 14, the shareTag value ShareStatusHandler routes to
 * QZone.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ShareQZoneClickListener implements View.OnClickListener {
	ShareQZoneClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {								
		activity.onSnsButtonClick(14);	
	}
	
	final ShareActivity activity;
}
