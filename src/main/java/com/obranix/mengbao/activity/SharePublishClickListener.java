/*
 * Publishes the current album unless AlbumCounter already records its fileName as published, in
 * which case it shows an error toast.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.model.AlbumCounter;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class SharePublishClickListener implements View.OnClickListener {
	SharePublishClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {				
		AlbumCounter albumCounter = new AlbumCounter();
		boolean published = false;
		// If the store cannot be opened, published stays false and the publish goes ahead.
		if (albumCounter.open()) {
			published = albumCounter.isPublished(activity.fileName);
			albumCounter.close();
		}
		
		if (published) {
			LoadingDialogs.showTipToast(activity.activity, "已发布过了", "error");
		} else {				
			AppUtils.trackEvent(activity.activity, "share", "publish", "", "");
			activity.submitPublish();	
		}			
	}
	
	final ShareActivity activity;
}
