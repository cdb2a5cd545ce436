/*
 * Handles a click on ShareActivity's finish button by calling its goBack.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 完成Button Click
 */
class ShareActionClickListener implements View.OnClickListener {
	final ShareActivity activity;
	ShareActionClickListener(ShareActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        this.activity.goBack();
    }
}
