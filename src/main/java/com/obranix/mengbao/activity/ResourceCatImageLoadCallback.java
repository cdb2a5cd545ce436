/*
 * Receives bitmaps from ImageLoader for the category list and draws each one into the list row
 * found by its tag, as an 80dp square icon with the app's icon mask applied.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

class ResourceCatImageLoadCallback implements ImageLoader.BitmapCallback{
	final ResourceCatActivity.CatAdapter holder;

	ResourceCatImageLoadCallback(ResourceCatActivity.CatAdapter catadapter){
		holder = catadapter;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		ImageView imgView = (ImageView) this.holder.activity.catListView.findViewWithTag(tag);
		// If no view in the list still carries this tag, the loaded bitmap is simply dropped.
		if(imgView!=null){
			if(bitmap!=null){
				// scale to an 80dp wide square before masking
				float scale_size = 1f * AppUtils.dpToPx(this.holder.activity.activity, 80f) / bitmap.getWidth();
				Bitmap temp_bitmap = BitmapUtil.scaleBitmap(bitmap, scale_size);
	
				Bitmap drawcropped_bitmap = Bitmap.createBitmap(AppUtils.dpToPx(this.holder.activity.activity, 80f), AppUtils.dpToPx(this.holder.activity.activity, 80f), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(drawcropped_bitmap);
				canvas.drawBitmap(temp_bitmap, (float)0, (float)0, null);
		       
				imgView.setImageBitmap(AppUtils.applyIconMask(this.holder.activity.activity, drawcropped_bitmap));
				temp_bitmap.recycle();
			}
		}
	}
}
