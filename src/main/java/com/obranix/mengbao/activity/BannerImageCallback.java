/*
 * Receives the top-banner bitmap from ImageLoader and, only when a bitmap arrived, makes the
 * banner visible, shows the image and attaches a BannerClickListener2. That listener carries this
 * banner's id, title and link.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.obranix.mengbao.util.ImageLoader;

class BannerImageCallback implements ImageLoader.BitmapCallback {
	final SearchResultHandler handler;
	private final String specialId;
	private final String title;
	private final String url;

	BannerImageCallback(SearchResultHandler searchResultHandler, String specialId, String title, String url) {
		this.handler = searchResultHandler;
		this.specialId = specialId;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		// With a null bitmap the banner view is not touched, so a failed load never gains a click
		// target.
		if (bitmap != null) {
			handler.activity.topBannerImage.setVisibility(View.VISIBLE);
			handler.activity.topBannerImage.setImageBitmap(bitmap);
			handler.activity.topBannerImage.setOnClickListener(new BannerClickListener2(this, specialId,
					title, url));
		}
	}
}
