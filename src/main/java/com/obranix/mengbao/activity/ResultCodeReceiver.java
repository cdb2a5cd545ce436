package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.view.LoadingDialogs;

/**
 * SENT_SMS_ACTION: when the registration SMS left the phone, shows the progress and starts polling
 * (SmsCountdownTask); otherwise falls back to the login page.
 */
class ResultCodeReceiver extends BroadcastReceiver {
	final GuideActivity activity;

	ResultCodeReceiver(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() == Activity.RESULT_OK) {
			activity.regFinished = false;
			activity.circleProgressView.setVisibility(View.VISIBLE);
			activity.offerHandler.post(activity.offerTask);
		} else {
			activity.sendingSms = false;
			LoadingDialogs.showTipToast(activity, "短信发送失败", "error");
			GuideActivity.access$5700(activity, "guide_smsFailed");
		}
	}
}
