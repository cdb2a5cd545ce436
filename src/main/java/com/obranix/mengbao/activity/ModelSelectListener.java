/*
 * Click listener that records its position as the deletion index and asks for delete confirmation,
 * only when loading is hidden and the activity is unlocked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ModelSelectListener implements android.view.View.OnClickListener {
	private final int position;
	final DressupActivity activity;
	
	ModelSelectListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}
	
	public void onClick(View v) {
		if (activity.loadingView.getVisibility() == View.GONE && !activity.locked) {
			activity.deleteIndex = position;
			activity.confirmDeleteIcon();
		}
	}
}
