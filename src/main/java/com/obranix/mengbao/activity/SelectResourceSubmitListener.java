package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that forwards the tap to onSubmitClicked of the activity.
 */
class SelectResourceSubmitListener implements OnClickListener {

	final SelectResourceActivity activity;
	
	SelectResourceSubmitListener(SelectResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.onSubmitClicked();
	}
	
}
