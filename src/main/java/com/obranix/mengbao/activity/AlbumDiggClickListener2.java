/*
 * Handles a tap on an album's bottom digg control. It logs an analytics event keyed by album_id,
 * then either starts login or shows a cancelable loading dialog and submits the digg.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

/**
 * @ClassName: AlbumDiggClickListener2
 * 
 */
class AlbumDiggClickListener2 implements View.OnClickListener{
	private final  AlbumActivity activity;
	AlbumDiggClickListener2(AlbumActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(activity.context,
				"album",
				"digg",
				"bottom",
				new StringBuilder(String.valueOf((
						String) activity.albumInfo.get("album_id"))).toString());
		// Only the exact config value "YES" counts as logged in. Any other value starts login with
		// the "digg" reason.
		if(!(AppUtils.getConfig("logined").equals(
				"YES"))){
			activity.startLogin("digg","请先登录");
		}
		else{
			activity.loadingDialog=LoadingDialogs.showCancelableLoadingDialog(activity.context, "");
			activity.diggAlbum("");
		}
		
	}
}
