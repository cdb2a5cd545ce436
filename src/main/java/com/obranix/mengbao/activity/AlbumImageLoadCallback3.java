/*
 * Takes a loaded user icon and, if a view in the activity's comment list has the matching tag,
 * shows it there after AppUtils.applyIconMask.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class AlbumImageLoadCallback3 implements ImageLoader.BitmapCallback {
	final AlbumActivity activity;

	AlbumImageLoadCallback3(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap icon, final String tag) {
		ImageView userIcon = (ImageView) activity.commentListView.findViewWithTag(tag);

		// findViewWithTag returns null when no view in the list has this tag, so nothing is drawn
		// then.
		if (userIcon != null && icon != null) {
			userIcon.setImageBitmap(AppUtils.applyIconMask(activity.context, icon));
		}
	}
}
