/*
 * Completes a sticker selection: it always hides the loading indicator, and shows the sticker only
 * if the full-size bitmap loaded.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

class StickerLoadCallback implements ImageLoader.BitmapCallback{
	final StickerClickListener parent;
	StickerLoadCallback(StickerClickListener stickerClickListener)
	{
		super();
		this.parent =stickerClickListener;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		parent.activity.hideLoading();
		if(bitmap!=null)
		    parent.activity.showSticker(bitmap);
	}

}
