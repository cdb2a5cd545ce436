/*
 * Receives the big album image for AlbumDetailHandler; a loaded bitmap is marked as loaded, kept
 * in bigBitmap, and shown in both the enlarged and inline views, while null changes nothing.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

class AlbumImageLoadCallback implements ImageLoader.BitmapCallback {
    final AlbumDetailHandler owner;
    AlbumImageLoadCallback(AlbumDetailHandler handler) {
      owner = handler;
    }
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
    	if(bitmap != null) {	
    		owner.albumActivity.imageLoaded = true;
    		owner.albumActivity.bigBitmap = bitmap;
			owner.albumActivity.enlargeImageView.setImageBitmap(bitmap);	
			owner.albumActivity.bigImageView.setImageBitmap(bitmap);
		}		
	}
}
