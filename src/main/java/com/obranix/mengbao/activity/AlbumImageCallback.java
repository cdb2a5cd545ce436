/*
 * Shows a loaded bitmap, passed through AppUtils.applyIconMask, on whichever view inside
 * catListView carries the request's tag.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class AlbumImageCallback implements ImageLoader.BitmapCallback {

	final AlbumActivity activity;

	AlbumImageCallback(AlbumActivity albumActivity) {
		this.activity = albumActivity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {

		ImageView imageview = (ImageView) this.activity.catListView
				.findViewWithTag(tag);
		// If no view carries the tag any more, the bitmap is dropped; a null bitmap leaves the old
		// image in place.
		if (imageview != null && bitmap != null) {
			imageview.setImageBitmap(AppUtils.applyIconMask(
					this.activity.context, bitmap));
		}
	}

}
