/*
 * Click listener that selects the icon at its position, only when loading is hidden and the
 * activity is not locked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	private final int position;
	final DressupActivity activity;
	
	TagClickListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}
	
	public void onClick(View v) {
		if (activity.loadingView.getVisibility() == View.GONE && !activity.locked) {
			activity.selectedIconIndex = position;
			activity.selectIcon();
		}
	}
}
