/*
 * Click listener that forwards any click to DressupActivity.openStickerPicker and ignores which
 * view was clicked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ApplyClickListener implements android.view.View.OnClickListener {
	final DressupActivity activity;
	
	ApplyClickListener(DressupActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.openStickerPicker();
	}
}
