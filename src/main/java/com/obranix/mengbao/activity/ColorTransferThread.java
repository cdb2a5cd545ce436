/*
 * Background thread that prepares two cropped, masked images for a color transfer, runs the
 * transfer, then notifies the activity's handler. It crops a cached icon image as the destination
 * and the activity's source bitmap as the source, and turns the source crop back by the activity's
 * rotation. Each crop is masked by writing it to one shared temp mask file, calling
 * TomaskByThreshold, and reading that file back. Because the mask path is reused, the destination
 * pass must finish before the source pass overwrites the file.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.BitmapUtil;

class ColorTransferThread extends Thread {
	final DressupActivity activity;
	
	ColorTransferThread(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		String dstPath = AppDirs.getTmpDir() + "/colorTransfer_dst.png";
		String srcPath = AppDirs.getTmpDir() + "/colorTransfer_src.png";
		String maskPath = AppDirs.getTmpDir() + "/tmp_tomask.png";
		
		Bitmap dstBitmap = BitmapFactory.decodeFile(AppDirs.getCacheDir() + "/iconFilter.png");
		Bitmap srcBitmap = activity.loadSourceBitmap();

		int w = dstBitmap.getWidth();
		// Crop sizing: margin is 20% of the width, and the crop is 2*margin wide and 2.5*margin
		// tall; e.g. w=500 gives margin 100, a 200x250 crop and offset 150.
		int margin = (int) (w * 0.2);
		int offset = (int) (w * 0.5 - margin);
		Bitmap dst = Bitmap.createBitmap(margin * 2, (int) (margin * 2.5),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(dst);
		// Drawing at a negative offset shifts the image so the crop starts offset pixels in from
		// the left and top; for w=500 it covers x 150..350, which is horizontally centered.
		c.drawBitmap(dstBitmap, 0 - offset, 0 - offset, null);

		w = srcBitmap.getWidth();
		margin = (int) (w * 0.2);
		offset = (int) (w * 0.5 - margin);
		Bitmap src = Bitmap.createBitmap(margin * 2, (int) (margin * 2.5),
				Bitmap.Config.ARGB_8888);
		c = new Canvas(src);
		c.drawBitmap(srcBitmap, 0 - offset, 0 - offset, null);

		// The source crop is turned back by rotation whenever it is non-zero.
		if (activity.rotation != 0.0f)
			src = BitmapUtil.rotateBitmap(src,
					0 - activity.rotation, true);

		BitmapUtil.saveBitmap(dst, maskPath);
		activity.TomaskByThreshold();
		Bitmap mask = BitmapFactory.decodeFile(maskPath);
		Bitmap pixels = MakeupModel.toLightnessMap(mask);
		dst = BitmapUtil.applyMask(dst, pixels);
		BitmapUtil.saveBitmap(dst, dstPath);

		BitmapUtil.saveBitmap(src, maskPath);
		activity.TomaskByThreshold();
		mask = BitmapFactory.decodeFile(maskPath);
		pixels = MakeupModel.toLightnessMap(mask);
		src = BitmapUtil.applyMask(src, pixels);
		BitmapUtil.saveBitmap(src, srcPath);

		dst.recycle();
		src.recycle();
		
		// Maps seek bar progress to a strength factor around 1: progress 50 gives 1.0, 0 gives
		// about 0.667, and 100 gives about 1.333.
		double value = 1 + (activity.strengthSeekBar.getProgress() - 50) / 150f;
		activity.ColorTransfer(value);
		
		// An empty message, with no what or obj set, is sent as the completion signal.
		Message msg = new Message();
		activity.colorTransferHandler.sendMessage(msg);
	}
}
