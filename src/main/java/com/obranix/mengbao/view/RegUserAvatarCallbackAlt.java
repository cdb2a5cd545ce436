/*
 * Image-load callback for a single avatar ImageView: it scales the loaded bitmap to 100 px width
 * with its aspect kept, then masks it through AppUtils.applyIconMask.
 */
package com.obranix.mengbao.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader.BitmapCallback;

class RegUserAvatarCallbackAlt implements BitmapCallback {

	private final ImageView avatarView;
	final RegUserListView.UserAdapter item;

	RegUserAvatarCallbackAlt(RegUserListView.UserAdapter item, ImageView avatarView) {
		this.item = item;
		this.avatarView = avatarView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// Nothing happens on a null bitmap, so a failed load leaves the old image.
		if (bitmap != null) {
			// Height is scaled by integer math: 300x150 becomes 100x50.
			bitmap = Bitmap.createScaledBitmap(bitmap, 100, bitmap
					.getHeight() * 100 / bitmap.getWidth(), true);
			avatarView.setImageBitmap(AppUtils
					.applyIconMask(item.owner.context, bitmap));
		}
	}
}
