/*
 * Handles a click on the close button by hiding ShareActivity's weiboShareView.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 关闭按钮Click
 */
class ShareHideBannerListener implements View.OnClickListener {
	final ShareActivity activity;
	ShareHideBannerListener(ShareActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        this.activity.weiboShareView.setVisibility(View.GONE);
    }
}
