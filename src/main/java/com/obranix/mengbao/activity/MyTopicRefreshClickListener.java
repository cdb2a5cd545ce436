package com.obranix.mengbao.activity;

import android.view.View;

class MyTopicRefreshClickListener implements View.OnClickListener {

	final MyTopicActivity activity;
	MyTopicRefreshClickListener(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Forwards the click to activity.refresh() and keeps no state.
		activity.refresh();
	}

}
