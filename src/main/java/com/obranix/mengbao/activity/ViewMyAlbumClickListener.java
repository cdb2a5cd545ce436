/*
 * Records a view-my-album tracking event and opens the album through ShareActivity.openAlbum.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class ViewMyAlbumClickListener implements View.OnClickListener {
	ViewMyAlbumClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {			
		AppUtils.trackEvent(activity.activity, "share", "viewMyAlbum", "", "");
		activity.openAlbum();
	}
	
	final ShareActivity activity;
}
