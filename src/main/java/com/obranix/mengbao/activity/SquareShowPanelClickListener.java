/*
 * Click listener that shows the search sub-panel of the square search page.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SquareShowPanelClickListener implements OnClickListener {

	final SearchSquareActivity activity;
	
	SquareShowPanelClickListener(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchSubLayout.setVisibility(View.VISIBLE);
	}
	
}
