/*
 * Image-load callback for the resource list. It finds the row image tagged with the loaded URL,
 * scales the bitmap to 100 pixels wide and shows it through the host activity's icon mask.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class ResourceImageLoadListener implements ImageLoader.BitmapCallback {

	final SearchResourceActivity.ResourceAdapter adapter;
	
	ResourceImageLoadListener(SearchResourceActivity.ResourceAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// The lookup goes by tag, so a bitmap whose URL no longer tags any view in the list is
		// dropped.
		ImageView imageView = (ImageView)adapter.activity.listView.findViewWithTag(url);
		if (imageView!=null && bitmap!=null) {
			// The height keeps the aspect ratio with integer division. For example, 200x300
			// becomes 100x(300*100/200) = 100x150, and 300x200 becomes 100x66.
			bitmap = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight()*100/bitmap.getWidth(), true);
			imageView.setImageBitmap(AppUtils.applyIconMask(adapter.activity.hostActivity, bitmap));
		}
	}

}
