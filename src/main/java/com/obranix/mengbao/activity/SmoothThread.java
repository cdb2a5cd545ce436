/*
 * Background smoothing pass. It caches a 320x320 copy of the original icon once and runs the
 * activity's Smooth with a strength from the slider. It posts a message to smoothHandler
 * afterwards, even after running out of memory.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;

/**
 * @ClassName: SmoothThread
 * 
 */
class SmoothThread extends Thread {
	private final  DressupActivity activity;
	SmoothThread(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {

		//缓存未处理的图像文件，如果已经缓存过图像，那么就不会进行缓存了
		if(!activity.smoothCached){
			Bitmap orig = BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + activity.iconName + ".png");
			orig = BitmapUtil.scaleBitmap(orig, 320, 320);
			BitmapUtil.saveBitmap(
					orig,
					AppDirs.getCacheDir() + "/smooth_tmp.png"
					);
			orig.recycle();

			activity.smoothCached = true;
		}
		
		try{
			// Integer scaling of progress: e.g. 75 gives 75*20/150 = 10, and any value below 8
			// gives 0.
			int amount = activity.smoothSeekBar.getProgress() * 20 / 150;
			
			activity.Smooth(amount);
		}catch (OutOfMemoryError e) {
			//如果出现内存溢出的问题，则立即缩小图像
			Bitmap orig = BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + activity.iconName + ".png");
			// On OutOfMemoryError the plain 320x320 icon is written as smooth.png, which
			// FilterImageThread then uses as its unsmoothed base.
			orig = BitmapUtil.scaleBitmap(orig, 320, 320);
			
			BitmapUtil.saveBitmap(orig, AppDirs.getCacheDir() + "/smooth.png");
			orig.recycle();
		}
		
		//通知处理完成
		Message msg = new Message();
		
		activity.smoothHandler.sendMessage(msg);
	}

}
