/*
 * Handles the save-to-album click on ShareActivity: it logs a "share/exportToLibrary" tracking
 * event, then calls exportImage.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

/**
 * 保存到相册Button Click
 */
class ShareExportClickListener implements View.OnClickListener {
	final ShareActivity activity;
	ShareExportClickListener(ShareActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        // track
        AppUtils.trackEvent(this.activity.activity, "share", "exportToLibrary", "", "");
        this.activity.exportImage();
    }
}
