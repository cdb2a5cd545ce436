/*
 * Click listener that shows the user search sub-panel.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UserShowPanelClickListener implements OnClickListener {

	final SearchUserActivity activity;
	
	UserShowPanelClickListener(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.searchSubLayout.setVisibility(View.VISIBLE);
	}
}
