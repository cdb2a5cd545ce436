/*
 * Receives loaded bitmaps for the favorites list and shows each one, scaled and masked, in the
 * list view whose tag matches the load tag.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class FavImageCallback implements ImageLoader.BitmapCallback {
	final MyFavActivity.FavAdapter adapter;
	FavImageCallback(MyFavActivity.FavAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		// The lookup returns null when no view in the list carries this tag, and the bitmap is
		// then dropped.
		ImageView icon = (ImageView) adapter.activity.listView.findViewWithTag(tag);
		if (icon != null) {
			if (bitmap != null) {
				// Width is fixed at 100 px and height keeps the aspect ratio, e.g. 200x300 becomes
				// 100x150.
				Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, 100, 100 * bitmap.getHeight() / bitmap.getWidth(), true);
				icon.setImageBitmap(AppUtils.applyIconMask(adapter.activity.activity, newbitmap));
			}
		}
	}
}
