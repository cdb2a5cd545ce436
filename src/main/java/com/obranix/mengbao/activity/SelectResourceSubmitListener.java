/*
 * Click listener bound to one SelectResourceActivity. Each click calls openCamera, whatever the
 * submit in its name suggests.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Takes a photo with the camera app (camBtn).
 */
class SelectResourceSubmitListener implements OnClickListener {

	final SelectResourceActivity activity;
	
	SelectResourceSubmitListener(SelectResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.openCamera();
	}
	
}
