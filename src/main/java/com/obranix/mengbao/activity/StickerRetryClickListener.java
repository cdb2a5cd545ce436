/*
 * Handles a click by calling the activity's closeWithAnimation and does nothing else.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class StickerRetryClickListener implements View.OnClickListener {
	final StickerActivity activity;

	StickerRetryClickListener(StickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeWithAnimation();
	}
}
