/*
 * Click listener that hides the search sub-panel of the square search page.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class SquareHidePanelListener implements OnClickListener {

	final SearchSquareActivity activity;
	
	SquareHidePanelListener(SearchSquareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Only visibility changes. The search text and tag layout are left as they are.
		activity.searchSubLayout.setVisibility(View.GONE);
	}
	
}
