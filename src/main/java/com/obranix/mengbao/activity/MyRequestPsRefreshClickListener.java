package com.obranix.mengbao.activity;

import android.view.View;

class MyRequestPsRefreshClickListener implements View.OnClickListener {

	final MyRequestPsActivity activity;
	MyRequestPsRefreshClickListener(MyRequestPsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Bound to the back button: closes the screen, like the back key.
		activity.closeActivity();
	}

}
