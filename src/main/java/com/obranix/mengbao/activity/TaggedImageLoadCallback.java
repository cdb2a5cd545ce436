/*
 * Image callback for rows of AlbumActivity's listView, created by AlbumActivity.TaggedImageLoader;
 * it masks the loaded icon and places it in the row's image view.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class TaggedImageLoadCallback implements ImageLoader.BitmapCallback {
    final AlbumActivity.TaggedImageLoader owner;

    TaggedImageLoadCallback(AlbumActivity.TaggedImageLoader loader) {
      owner = loader;
    }
  
    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
    	
        // the image view is looked up by its tag, which is the loaded url
        ImageView imageView = (ImageView) owner.albumActivity.listView.findViewWithTag(url);
        
        // findViewWithTag returns null when no visible row carries this url any more, so a late
        // bitmap is dropped rather than shown in the wrong row.
        if(imageView != null && bitmap != null) {
	
			int size = 100;
			// 100px wide with the aspect ratio kept: 200x400 becomes 100x200, and the integer
			// division truncates.
			Bitmap scaledIcon = Bitmap.createScaledBitmap(bitmap, size, bitmap.getHeight() * size / bitmap.getWidth(), true);
			Bitmap roundBitmap = AppUtils.applyIconMask(owner.albumActivity.activity,scaledIcon);
			imageView.setImageBitmap(roundBitmap);			
		}	
    }
}
