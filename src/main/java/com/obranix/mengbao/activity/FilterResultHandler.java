/*
 * Runs on the UI thread after the filter thread finishes. It hides the loading indicator, clears
 * the busy flag and shows the filtered bitmap.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

class FilterResultHandler extends Handler {
	final EditResourceActivity activity;
	
	FilterResultHandler(EditResourceActivity ac){
		super();
		this.activity = ac;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();
		activity.imageFiltered = false;
		activity.mainImageView.setImageBitmap(activity.filteredBitmap);	
	}

}
