/*
 * Handler that reruns the activity's applySkin for every message it receives, whatever the message
 * holds.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: RefreshHandler2
 * 
 */
class RefreshHandler2 extends Handler {
	private final  DressupActivity activity;
	RefreshHandler2(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {

		activity.applySkin();
	}
}
