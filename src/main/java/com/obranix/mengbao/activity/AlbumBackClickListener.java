package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Back button on the album screen; it only delegates to onBack.
 */
class AlbumBackClickListener implements android.view.View.OnClickListener {
	final AlbumActivity activity;
	
	AlbumBackClickListener(AlbumActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.onBack();
	}
}
