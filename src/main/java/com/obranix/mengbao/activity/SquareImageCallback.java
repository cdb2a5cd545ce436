/*
 * Shows a loaded bitmap in the category list's ImageView that carries the matching tag, scaled to
 * the width given by dpToPx for 80, drawn onto a square canvas of that side and given rounded
 * corners.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

class SquareImageCallback implements ImageLoader.BitmapCallback {
	final SquareFragment.SquareAdapter holder;

	SquareImageCallback(SquareFragment.SquareAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		ImageView view = (ImageView) holder.fragment.catListView
				.findViewWithTag(tag);
		if (view != null && bitmap != null) {
			// ratio matches the bitmap's width to the target; if dpToPx returns 160, a 320 px wide
			// bitmap gets 0.5.
			float ratio = 1.0f * AppUtils.dpToPx(holder.fragment.activity, 80.0F)
					/ bitmap.getWidth();
			Bitmap resized = BitmapUtil.scaleBitmap(bitmap, ratio);
			// The square canvas crops the scaled image: a tall image loses its bottom part, and a
			// short one leaves the rest transparent.
			Bitmap iconBitmap = Bitmap.createBitmap(AppUtils.dpToPx(
					holder.fragment.activity, 80.0F), AppUtils.dpToPx(holder.fragment.activity, 80.0F),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iconBitmap);
			canvas.drawBitmap(resized, 0, 0, null);
			view.setImageBitmap(BitmapUtil
					.roundCorners(iconBitmap, 20));
			// resized is recycled once its pixels are drawn onto iconBitmap.
			resized.recycle();
		}
	}
}
