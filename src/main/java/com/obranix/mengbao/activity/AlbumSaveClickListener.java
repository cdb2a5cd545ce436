package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Save button over the enlarged image: exports it with the watermark.
 */
class AlbumSaveClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumSaveClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveWatermark();
	}
}
