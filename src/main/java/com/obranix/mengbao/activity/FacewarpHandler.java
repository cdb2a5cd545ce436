/*
 * Handler that runs after a face warp finishes. It loads the warp result image, keeps both the
 * result and a copy composited over white, shows the result, and finishes any pending UI work.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;

class FacewarpHandler extends Handler {
	final DressupActivity activity;
	
	FacewarpHandler(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.facewarpDone = true;
		activity.facewarpResult = BitmapFactory
				.decodeFile(AppDirs.getMakeupDir()
						+ "/facewarp_frame_result.png");
		Bitmap blankBitmap = Bitmap.createBitmap(
				activity.facewarpResult.getWidth(),
				activity.facewarpResult.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(blankBitmap);
		// -1 is opaque white as an ARGB int, so the overlay places the result on a white
		// background.
		canvas.drawColor(-1);
		Bitmap maskedBitmap = BitmapUtil.overlayBitmap(
				blankBitmap, activity.facewarpResult);
		activity.facewarpMasked = maskedBitmap;
		activity.faceView.setImageBitmap(activity.facewarpResult);
		// The loading view is hidden here only on the iconresize tab.
		if (activity.currentTab.equals("iconresize")) {
			activity.hideLoading();
		}
		// A background compose that was requested earlier runs once the warp result exists, unless
		// it has already completed.
		if (activity.pendingCompose && !activity.composeDone) {
			activity.composeBackground();
		}
	}
}
