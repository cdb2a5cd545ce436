/*
 * Handles the remove-watermark click on ShareActivity. It logs a tracking event, then either sends
 * a user who is not logged in to LoginActivity or turns on skipWatermark and redraws the preview
 * without the watermark.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

/**
 * 去除水印Button Click
 */
class ShareWatermarkCloseListener implements View.OnClickListener {
	final ShareActivity activity;
	ShareWatermarkCloseListener(ShareActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        // track
        AppUtils.trackEvent(this.activity.activity, "share", "closeWatermark", "", "");
        // Only the exact config value "YES" counts as logged in; any other value shows a tip and
        // opens login with request code 0.
        if (!AppUtils.getConfig("logined").equals("YES")) {
            LoadingDialogs.showTipToast(this.activity.activity, "请先登录", "error");
            Intent loginIntent = new Intent(this.activity.activity, LoginActivity.class);
            this.activity.startActivityForResult(loginIntent, 0);
            this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
        } else {
            // show
            this.activity.skipWatermark = true;
            this.activity.closeWatermarkButton.setVisibility(View.GONE);
            this.activity.showPreview();
        }
    }
}
