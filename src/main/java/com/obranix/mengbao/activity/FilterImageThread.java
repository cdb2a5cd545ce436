/*
 * Background thread that builds the filtered preview icon. It loads a cached 320x320 base image,
 * creating it from the original icon when absent. It blends the activity's two layers over it at a
 * strength taken from the skin slider, saves iconFilter.png and posts an empty message to
 * filterHandler. Any exception is printed and then no message is sent.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.model.MakeupModel;
import com.obranix.mengbao.util.BitmapUtil;

/**
 * @ClassName: FilterImageThread
 * @Description: 滤镜图片显示线程
 * 
 */
class FilterImageThread extends Thread {
	private final  DressupActivity activity;
	FilterImageThread(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		try{
			Bitmap original = BitmapFactory.decodeFile(AppDirs.getCacheDir() + "/smooth.png");
			if(original == null){
				//如果文件不存在，那么就从原图重新计算一个图片
				Bitmap source = BitmapFactory.decodeFile(AppDirs.getIconsDir() + "/" + activity.iconName + ".png");
				original = BitmapUtil.scaleBitmap(source, 320, 320);
				BitmapUtil.saveBitmap(original, AppDirs.getCacheDir() + "/smooth.png");
				source.recycle();
			}
			
			// Maps slider progress to blend strength, e.g. progress 20 gives (20+50)/100 = 0.7 and
			// progress 50 gives 1.0.
			double alpha = 1.0 * (activity.skinSeekBar.getProgress() + 50) / 100;
			
			Bitmap alphaImage;
			// Below 50 the MakeupModel soft-light blend is used; at 50 or above the activity's own
			// blendLayers is used, with the same alpha.
			if(activity.skinSeekBar.getProgress() < 50){
				alphaImage = MakeupModel.applySoftLightLayers(activity.context, original, activity.firstLayer, activity.secondLayer, alpha);
			}else{
				alphaImage = activity.blendLayers(original, activity.firstLayer, activity.secondLayer, alpha);
			}
			
			BitmapUtil.saveBitmap(alphaImage, AppDirs.getCacheDir() + "/iconFilter.png");
			
			android.os.Message msg = new android.os.Message();
			activity.filterHandler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
