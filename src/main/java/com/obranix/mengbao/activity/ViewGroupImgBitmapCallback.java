/*
 * Takes a loaded bitmap for ViewGroupImgActivity and stores and shows it when it is non-null. The
 * loading dialog is dismissed in every case, including a failed load.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

class ViewGroupImgBitmapCallback implements ImageLoader.BitmapCallback {
	final ViewGroupImgActivity activity;

	ViewGroupImgBitmapCallback(ViewGroupImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, final String index) {
		if (bitmap != null) {
			activity.currentBitmap = bitmap;
			activity.showCurrentImage();
		}

		activity.loadingDialog.dismiss();
	}
}
