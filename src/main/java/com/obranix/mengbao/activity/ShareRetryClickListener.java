/*
 * Handles the retry click by calling shareToWeibo on ShareActivity again.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 重新发布微博Button Click
 */
class ShareRetryClickListener implements View.OnClickListener {
	final ShareActivity activity;
	ShareRetryClickListener(ShareActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        this.activity.shareToWeibo();
    }
}
