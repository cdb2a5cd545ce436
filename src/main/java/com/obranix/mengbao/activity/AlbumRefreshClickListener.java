/*
 * Forwards each click to AlbumActivity.useResource and keeps no state beyond that activity
 * reference.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Use button: any click uses the resource.
 */
class AlbumRefreshClickListener implements android.view.View.OnClickListener{

	final AlbumActivity albumActivity;
	
	AlbumRefreshClickListener(AlbumActivity activity)
	{
		albumActivity = activity;
	}
	@Override
	public void onClick(View v) {
		albumActivity.useResource();
	}
}
