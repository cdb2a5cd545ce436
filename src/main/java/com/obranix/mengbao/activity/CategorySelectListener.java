/*
 * Click listener bound to one list position; a click stores that position as the activity's filter
 * index and reapplies the filter selection.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CategorySelectListener implements android.view.View.OnClickListener {
	private final int position;
	final DressupActivity activity;
	
	CategorySelectListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}
	
	public void onClick(View v) {
		// Clicks are dropped while the loading view is visible, so the filter index cannot change
		// during a load.
		if (activity.loadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		
		activity.filterIndex = position;
		activity.applyFilterSelection();
	}
}
