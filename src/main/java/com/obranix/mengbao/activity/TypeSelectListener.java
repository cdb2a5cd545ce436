/*
 * Click listener that sets the mask index to its position and selects that icon mask; clicks are
 * ignored while loading is visible.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class TypeSelectListener implements android.view.View.OnClickListener {
	private final int position;
	final DressupActivity activity;
	
	TypeSelectListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}
	
	public void onClick(View v) {
		if (activity.loadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		
		activity.maskIndex = position;
		activity.selectIconMask();
	}
}
