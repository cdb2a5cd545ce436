package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

/**
 * Saves the downloaded avatar to iconPath, then goes on after the login.
 */
class GuideAvatarCallback implements ImageLoader.BitmapCallback {
	final GuideActivity activity;
	private final String iconPath;

	GuideAvatarCallback(GuideActivity activity, String iconPath) {
		this.activity = activity;
		this.iconPath = iconPath;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String viewTag) {
		if (bitmap != null) {
			BitmapUtil.saveBitmap(bitmap, iconPath);
		}
		activity.dismissAndContinue();
	}
}
