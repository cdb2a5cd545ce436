/*
 * Puts a loaded navigation icon into the view whose tag matches the load tag, after masking it
 * with applyIconMask.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class ListImageCallback implements ImageLoader.BitmapCallback {
	final SearchResourceActivity activity;

	ListImageCallback(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		ImageView imageView = (ImageView) activity.catNavbarLayout.findViewWithTag(tag);
		// If the view has gone from catNavbarLayout or the load failed, nothing changes.
		if ((imageView != null) && (bitmap != null)) {
			imageView.setImageBitmap(AppUtils.applyIconMask(activity.hostActivity, bitmap));
		}
	}
}
