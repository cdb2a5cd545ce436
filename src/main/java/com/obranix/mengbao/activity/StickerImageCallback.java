package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

/**
 * Puts a loaded sticker icon into its list cell. It finds the ImageView by the image URL tag in
 * one of two column layouts and applies the app's icon mask.
 */
class StickerImageCallback implements ImageLoader.BitmapCallback {
	final EditResourceActivity activity;
	private final int index;
	StickerImageCallback(EditResourceActivity mengbao, int i)
	{
		super();
		this.activity = mengbao;
		this.index = i;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView img;
		Bitmap b;
		
		// Stickers alternate between two columns: even indices are in the first layout and odd
		// ones in the second, so index 3 goes to the second.
		if (index % 2 == 0) {
			img = (ImageView) activity.stickerListLayout.findViewWithTag(url);
		} else {
			img = (ImageView) activity.stickerList2Layout.findViewWithTag(url);
		}
		// The view may no longer exist and the load may have failed, and either case is skipped.
		if (img != null && bitmap != null) {
			b = AppUtils.applyIconMask(activity.activity, bitmap);
			img.setImageBitmap(b);
		}
	}
}
