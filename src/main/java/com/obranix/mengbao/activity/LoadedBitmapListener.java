/*
 * Callback for the loaded base photo. It saves the photo, scales it to the full screen height, and
 * gives every image layer the same centered layout. It then builds the face warp layer, or a DIY
 * mask layer when face warp is off.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class LoadedBitmapListener implements ImageLoader.BitmapCallback {
	final DressupActivity activity;
	
	LoadedBitmapListener(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String uri) {
		// A null bitmap leaves the screen unchanged.
		if (bitmap == null) {
			return;
		}

		activity.saveBitmap(bitmap, activity.tmpResultPath);
		// The scale fits the height to the screen; e.g. a 1000x2000 image on a 1080x1920 screen
		// gives scale 0.96, width 960 and side margins of 60.
		activity.scale = (float) ((1.0f * AppUtils
				.getScreenHeight(activity.context)) / bitmap
				.getHeight());
		int imgWidth = (int) (bitmap.getWidth() * activity.scale);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, 
				AppUtils.getScreenHeight(activity.context));
		lp.setMargins(
				(AppUtils.getScreenWidth(activity.context) - imgWidth) / 2, 0, (AppUtils
						.getScreenWidth(activity.context) - imgWidth) / 2, 0);
		
		activity.baseImage.setLayoutParams(lp);
		activity.faceView.setLayoutParams(lp);
		activity.overlayImage.setLayoutParams(lp);
		activity.previewView.setLayoutParams(lp);
		
		activity.baseImage.setImageBitmap(bitmap);
		activity.previewView.setImageBitmap(bitmap);
		// The else branch sets isDiy, which SaveResultHandler later reads to choose the logged
		// file name.
		if (activity.hasFacewarp == true) {
			activity.setupFaceLayer(bitmap);
		} else {
			activity.isDiy = true;
			activity.faceView.setImageBitmap(null);
			activity.faceView.setVisibility(View.GONE);
			activity.setupMaskLayer(bitmap);
		}
	}
}
