/*
 * Shows a loaded bitmap in the list's ImageView that carries the matching tag, scaled to 100 px
 * wide and passed through the app's icon mask.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class SpecialImageCallback implements ImageLoader.BitmapCallback {
	final SpecialActivity.SpecialAdapter holder;

	SpecialImageCallback(SpecialActivity.SpecialAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		// If no view in the list still carries the tag, for example after its row was reused, the
		// lookup returns null and the bitmap is dropped.
		ImageView view = (ImageView) holder.activity.listView.findViewWithTag(tag);
		if (view != null && bitmap != null) {
			// Height keeps the aspect ratio with integer math; a 200x300 bitmap gives 100 * 300 /
			// 200 = 150.
			int height = 100 * bitmap.getHeight() / bitmap.getWidth();
			Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100,
					height, true);
			view.setImageBitmap(AppUtils.applyIconMask(holder.activity.context, resizedBitmap));
		}
	}
}
