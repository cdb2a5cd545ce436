/*
 * Shows the middle banner once its image arrives: bannerView becomes visible, the bitmap goes into
 * middleBanner, and the click listener is attached.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.obranix.mengbao.util.ImageLoader;

class BannerLoadCallback implements ImageLoader.BitmapCallback {
    final AlbumDetailHandler owner;
    private final String bannerId;
    private final String bannerTitle;
    private final String bannerLink;
    BannerLoadCallback(AlbumDetailHandler handler,String id,String title,String link) {
      owner = handler;
      bannerId = id;
      bannerTitle = title;
      bannerLink = link;
    }
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
    	// With a null bitmap, bannerView visibility and middleBanner click handling stay
    	// untouched, so a failed load never opens the page.
    	if(bitmap != null) {									
			owner.albumActivity.bannerView.setVisibility(View.VISIBLE);
			owner.albumActivity.middleBanner.setImageBitmap(bitmap);
			// The id, title and link captured when the load started are handed on unchanged.
			owner.albumActivity.middleBanner.setOnClickListener(new BannerClickListener(BannerLoadCallback.this, bannerId, bannerTitle, bannerLink));
		}		
	}
}
