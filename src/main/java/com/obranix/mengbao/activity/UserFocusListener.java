/*
 * Focus listener that shows the user search sub-panel on any focus change.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class UserFocusListener implements OnFocusChangeListener {

	final SearchUserActivity activity;
	
	UserFocusListener(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored, so losing focus also shows the panel.
		this.activity.searchSubLayout.setVisibility(View.VISIBLE);
	}
}
