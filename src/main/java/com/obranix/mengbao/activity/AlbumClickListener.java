/*
 * Forwards every tap on its view to the album activity's favoriteAlbum, using the activity given
 * at construction.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class AlbumClickListener implements View.OnClickListener{
	final AlbumActivity activity;
	AlbumClickListener(AlbumActivity mengbao){
		this.activity = mengbao;
	}

	@Override
	public void onClick(View v) {
		activity.favoriteAlbum();
	}

}
