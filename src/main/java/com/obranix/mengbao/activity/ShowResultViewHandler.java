/*
 * On any message, dismisses the loading dialog, hides the make view and shows the tab content,
 * ignoring the message's what and obj.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShowResultViewHandler extends Handler {
	final QuickuseActivity activity;
	ShowResultViewHandler(QuickuseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingDialog.dismiss();
		activity.makeView.setVisibility(View.GONE);
		activity.tabContentView.setVisibility(View.VISIBLE);
	}
}
