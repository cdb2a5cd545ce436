package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Share button in the album header: opens the share screen.
 */
class AlbumActionListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumActionListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareAlbum();
	}
}
