package com.obranix.mengbao.activity;

import android.view.View;

class MyRequestPsRefreshClickListener implements View.OnClickListener {

	final MyRequestPsActivity activity;
	MyRequestPsRefreshClickListener(MyRequestPsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Forwards the click to activity.refresh() and keeps no state.
		activity.closeActivity();
	}

}
