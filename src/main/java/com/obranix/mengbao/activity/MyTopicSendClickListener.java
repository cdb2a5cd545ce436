/*
 * Logs a send_topic tracking event, then opens SendTopicActivity for a result with request code 3,
 * which the activity can match in its result callback.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class MyTopicSendClickListener implements View.OnClickListener {

	final MyTopicActivity activity;
	MyTopicSendClickListener(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(activity.activity, "myTopic", "send_topic", "", "");
		
		Intent intent = new Intent(activity.activity, SendTopicActivity.class);
		activity.startActivityForResult(intent, 3);
	}

}
