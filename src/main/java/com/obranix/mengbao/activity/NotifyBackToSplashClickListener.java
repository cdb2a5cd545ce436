/*
 * Finishes NotifyActivity and starts SplashActivity from it; finish only schedules the close, so
 * the activity can still launch the next one.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

class NotifyBackToSplashClickListener implements View.OnClickListener {

	final NotifyActivity activity;
	NotifyBackToSplashClickListener(NotifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
		
		Intent intent = new Intent(activity, SplashActivity.class);
		activity.startActivity(intent);
	}

}
