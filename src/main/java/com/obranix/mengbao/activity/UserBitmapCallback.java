/*
 * Image-load callback for the user list. It finds the avatar view tagged with the loaded URL,
 * scales the bitmap to 100 pixels wide and shows it through the icon mask.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class UserBitmapCallback implements ImageLoader.BitmapCallback {

	final SearchUserActivity.UserAdapter adapter;
	
	UserBitmapCallback(SearchUserActivity.UserAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// If no view in the list carries this URL as its tag anymore, the bitmap is discarded.
		ImageView imageView = (ImageView)adapter.activity.listView.findViewWithTag(url);
		if (imageView!=null && bitmap!=null) {
			// Width is fixed at 100 and height is scaled with integer division. For example,
			// 400x300 becomes 100x75.
			bitmap = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight()*100/bitmap.getWidth(), true);
			imageView.setImageBitmap(AppUtils.applyIconMask(adapter.activity.activity, bitmap));
		}
	}
	
}
