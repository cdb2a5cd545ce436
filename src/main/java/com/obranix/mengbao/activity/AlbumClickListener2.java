/*
 * Click listener that forwards any click to the album activity's hideEnlarge, whichever view was
 * clicked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class AlbumClickListener2 implements View.OnClickListener {
	final AlbumActivity activity;
	AlbumClickListener2(AlbumActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.hideEnlarge();
	}
}
