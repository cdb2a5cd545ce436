/*
 * Receives the loaded share image, stores it in sourceBitmap, shows the watermark-close button and
 * redraws the preview.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.obranix.mengbao.util.ImageLoader;

/**
 * 分享图片BitmapCallback
 */
class ShareBitmapCallback implements ImageLoader.BitmapCallback {
	final ShareActivity activity;
	ShareBitmapCallback(ShareActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onBitmapLoaded(Bitmap data, String msg) {
		// The bitmap is stored as given; no null check is made here.
		this.activity.sourceBitmap = data;
		this.activity.closeWatermarkButton.setVisibility(View.VISIBLE);
		this.activity.showPreview();
    }
}
