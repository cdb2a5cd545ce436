/*
 * Dismisses the use-resource guide for good: storing YES under useResourceGuide makes
 * AlbumDetailHandler keep guideIv gone on later loads, and the view is hidden at once.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class UseResourceGuideClickListener implements android.view.View.OnClickListener{

	final AlbumActivity albumActivity;
	
	UseResourceGuideClickListener(AlbumActivity activity)
	{
		albumActivity = activity;
	}
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(albumActivity.activity, "album", "clickUseResourceGuide", "", "");
		AppUtils.setConfig("useResourceGuide","YES");
		albumActivity.guideIv.setVisibility(View.GONE);
	}

}
