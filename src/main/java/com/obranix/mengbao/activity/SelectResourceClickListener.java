/*
 * Click listener bound to one SelectResourceActivity. Each click calls that activity's openGallery
 * and ignores the clicked view.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Picks a photo from the gallery (selectResBtn).
 */
class SelectResourceClickListener implements OnClickListener {

	final SelectResourceActivity activity;
	
	SelectResourceClickListener(SelectResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.openGallery();
	}
	
}
