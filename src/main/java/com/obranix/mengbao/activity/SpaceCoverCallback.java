/*
 * Scales a loaded cover bitmap to 400 pixels wide, keeping its aspect ratio, and shows it as
 * SpaceActivity's header background; a null bitmap is ignored.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

/**
 * 头部封面BitmapCallback
 */
class SpaceCoverCallback implements ImageLoader.BitmapCallback {
	final SpaceActivity activity;
	SpaceCoverCallback(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onBitmapLoaded(Bitmap data, String msg) {
        if (data != null) {
            // Height is computed in integer math: 800x600 becomes 400x300.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(data, 400, data.getHeight() * 400 / data.getWidth(), true);
            this.activity.headerBgImage.setImageBitmap(resizedBitmap);
        }
    }
}
