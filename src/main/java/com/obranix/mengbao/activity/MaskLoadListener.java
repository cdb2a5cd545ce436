/*
 * Callback that blends the bitmap given at construction with the newly loaded one, or shows the
 * fallback view when the load returned null.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.obranix.mengbao.util.ImageLoader;

class MaskLoadListener implements ImageLoader.BitmapCallback {
	final DressupActivity activity;
	/**
	 * The base bitmap; the callback parameter of the same name shadows it, hence this.bitmap.
	 */
	private final Bitmap bitmap;
	
	MaskLoadListener(DressupActivity a, Bitmap b) {
		activity = a;
		bitmap = b;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String uri) {
		if (bitmap != null) {
			activity.blendBitmaps(this.bitmap, bitmap);
		} else {
			activity.fallbackView.setVisibility(View.VISIBLE);
		}
	}
}
