/*
 * Focus listener that shows the search sub-panel on every focus change.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnFocusChangeListener;

class SquareFocusListener implements OnFocusChangeListener {

	final SearchSquareActivity activity;
	
	SquareFocusListener(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is not checked, so losing focus also makes the panel visible.
		this.activity.searchSubLayout.setVisibility(View.VISIBLE);
	}
	
}
