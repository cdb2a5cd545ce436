package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

class BitmapLoadCallback implements ImageLoader.BitmapCallback{
	final EditResourceActivity activity;
	BitmapLoadCallback(EditResourceActivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if(bitmap!=null){
			activity.sourceBitmap = bitmap;
			activity.showImage();
			activity.loadingDialog.dismiss();
		}	
	}

}
