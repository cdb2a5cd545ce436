/*
 * Image callback created by AlbumDetailHandler for the author avatar; it reaches iconIv through
 * the handler's albumActivity.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

/**
 * Puts the author avatar into iconIv after masking. A null bitmap leaves the view unchanged.
 */
class AvatarLoadCallback implements ImageLoader.BitmapCallback {
    final AlbumDetailHandler owner;
    AvatarLoadCallback(AlbumDetailHandler handler) {
      owner = handler;
    }
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
      	if(bitmap != null) {			

			int size = 100;
			// Scales to 100px wide while keeping the aspect ratio: 400x300 becomes 100x75. The
			// integer math truncates, so 300x199 gives 100x66.
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth(), true);
			Bitmap roundBitmap = AppUtils.applyIconMask(owner.albumActivity.activity,bitmap2);
			owner.albumActivity.iconIv.setImageBitmap(roundBitmap);			
		}	
	}
}
