/*
 * Callback that ImageLoader invokes with a decoded bitmap and its URL; it shows the bitmap in the
 * album grid's matching view.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.ImageLoader;

class AlbumImageLoadCallback2 implements ImageLoader.BitmapCallback {
	final AlbumActivity albumActivity;

	AlbumImageLoadCallback2(AlbumActivity mainActivity) {
		this.albumActivity = mainActivity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// Matching by tag, not position, means a view whose tag no longer equals this URL gets
		// nothing; a null view or null bitmap is skipped.
		ImageView imageView = (ImageView) albumActivity.groupimgView
				.findViewWithTag(url);
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
