/*
 * Scales a loaded avatar bitmap to 200 pixels wide and shows it in SpaceActivity's iconImage after
 * applying the app's icon mask; a null bitmap is ignored.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

/**
 * 头像ImageLoader Callback
 */
class SpaceAvatarCallback implements ImageLoader.BitmapCallback {
	final SpaceActivity activity;
	SpaceAvatarCallback(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onBitmapLoaded(Bitmap data, String msg) {
        if (data != null) {
            // The height keeps the aspect ratio in integer math: 400x300 gives 200x150, and
            // 300x301 gives 200x200 after truncation.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(data, 200, data.getHeight() * 200 / data.getWidth(), true);
            this.activity.iconImage.setImageBitmap(AppUtils.applyIconMask(this.activity.activity, resizedBitmap));
        }
    }
}
