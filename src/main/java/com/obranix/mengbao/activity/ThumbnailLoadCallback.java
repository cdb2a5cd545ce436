/*
 * Callback that masks a loaded thumbnail with AppUtils.applyIconMask and puts it into the
 * ImageView tagged with its URI.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class ThumbnailLoadCallback implements ImageLoader.BitmapCallback {
	private final int index;
	final DressupActivity activity;
	
	ThumbnailLoadCallback(DressupActivity a, int index) {
		activity = a;
		this.index = index;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String uri) {
		ImageView iv;
		// Even indices are in the left tag column and odd ones in the right; e.g. index 3 searches
		// the right container.
		if (index % 2 == 0) {
			iv = (ImageView) activity.leftTagContainer
					.findViewWithTag(uri);
		} else {
			iv = (ImageView) activity.rightTagContainer
					.findViewWithTag(uri);
		}
		// If no view carries the tag, or the load failed, the result is ignored.
		if (iv != null && bitmap != null) {
			Bitmap maskedBitmap = AppUtils.applyIconMask(
					activity.context, bitmap);
			iv.setImageBitmap(maskedBitmap);
		}
	}
}
