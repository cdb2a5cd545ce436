/*
 * Puts a loaded bitmap into the list image tagged with its URL, if that view is still found,
 * scaled to 300 pixels wide.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.ImageLoader;

class MyRequestPsImageLoadListener implements ImageLoader.BitmapCallback {

	final MyRequestPsActivity.RequestItemAdapter owner;
	MyRequestPsImageLoadListener(MyRequestPsActivity.RequestItemAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		ImageView image = (ImageView)owner.activity.listView.findViewWithTag(url);
		if(image != null && bitmap != null) {
			// Height keeps the aspect ratio with integer math: a 600x400 bitmap becomes 300x200.
			image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 300, bitmap.getHeight() * 300 / bitmap.getWidth(), true));
		}
	}

}
