package com.obranix.mengbao.activity;

import android.view.View;

class MyTopicRefreshClickListener implements View.OnClickListener {

	final MyTopicActivity activity;
	MyTopicRefreshClickListener(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Bound to the back button: closes the screen, like the back key.
		activity.closeActivity();
	}

}
