package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that forwards the tap to onSelectClicked of the activity.
 */
class SelectResourceClickListener implements OnClickListener {

	final SelectResourceActivity activity;
	
	SelectResourceClickListener(SelectResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.onSelectClicked();
	}
	
}
