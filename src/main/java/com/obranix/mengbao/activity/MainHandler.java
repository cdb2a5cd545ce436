/*
 * Handler that only hides loading while data is not yet loaded; otherwise it calls onDataReady and
 * then applyLoadedData, in that order.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final DressupActivity activity;
	
	MainHandler(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!activity.dataLoaded) {
			activity.hideLoading();
			return;
		}
		activity.onDataReady();
		activity.applyLoadedData();
	}
}
