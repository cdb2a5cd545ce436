/*
 * Receives the big image loaded for the info handler; a non-null bitmap is stored as currentBitmap
 * and passed to applyMask, while a failed load only dismisses the loading dialog.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

class BigImageLoadCallback implements ImageLoader.BitmapCallback {
	final QuickuseInfoHandler activity;
	BigImageLoadCallback(QuickuseInfoHandler activity) {
		this.activity = activity;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if(bitmap != null) {
			activity.activity.currentBitmap = bitmap;
			activity.activity.applyMask(bitmap);
		}else {
			activity.activity.loadingDialog.dismiss();
		}
	}
	
}
