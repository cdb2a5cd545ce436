/*
 * Receives loaded bitmaps for the comment list and shows each one, scaled and masked, in the list
 * view whose tag matches the load tag.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class CommentImageCallback implements ImageLoader.BitmapCallback {
	final MyCommentActivity.CommentAdapter holder;
	CommentImageCallback(MyCommentActivity.CommentAdapter holder) {
		this.holder = holder;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		// The lookup returns null when no view in the list carries this tag, and the bitmap is
		// then dropped.
		ImageView icon = (ImageView) holder.activity.listView.findViewWithTag(tag);
		if (icon != null) {
			if (bitmap != null) {
				// Width is fixed at 100 px and height keeps the aspect ratio, e.g. 400x300 becomes
				// 100x75.
				Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, 100, 100 * bitmap.getHeight() / bitmap.getWidth(), true);
				icon.setImageBitmap(AppUtils.applyIconMask(holder.activity.activity, newbitmap));
			}
		}
	}
}
