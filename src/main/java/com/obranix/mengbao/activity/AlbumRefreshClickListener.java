package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Any click reloads the album through refresh.
 */
class AlbumRefreshClickListener implements android.view.View.OnClickListener{

	final AlbumActivity albumActivity;
	
	AlbumRefreshClickListener(AlbumActivity activity)
	{
		albumActivity = activity;
	}
	@Override
	public void onClick(View v) {
		albumActivity.refresh();
	}
}
