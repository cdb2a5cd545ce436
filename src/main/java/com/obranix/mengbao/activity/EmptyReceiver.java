package com.obranix.mengbao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * DELIVERED_SMS_ACTION: nothing to do, the server check decides.
 */
class EmptyReceiver extends BroadcastReceiver {
	final GuideActivity activity;

	EmptyReceiver(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
