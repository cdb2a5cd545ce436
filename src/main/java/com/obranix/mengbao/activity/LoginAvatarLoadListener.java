package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

/**
 * Saves the downloaded avatar to iconFile, then closes the dialog and goes on to the bind check.
 */
class LoginAvatarLoadListener implements ImageLoader.BitmapCallback {
	final LoginActivity activity;
	private final String iconFile;

	LoginAvatarLoadListener(LoginActivity activity, String iconFile) {
		this.activity = activity;
		this.iconFile = iconFile;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String viewTag) {
		if (bitmap != null) {
			BitmapUtil.saveBitmap(bitmap, iconFile);
		}
		// The register path comes here without a dialog.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.checkNeedBindAccount();
	}
}
