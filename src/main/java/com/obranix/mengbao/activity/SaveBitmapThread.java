/*
 * Thread that writes the given bitmap to the given path with BitmapUtil.saveBitmap, so the
 * caller's thread does not wait for the file write.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.BitmapUtil;

/**
 * @ClassName: SaveBitmapThread
 * 
 */
class SaveBitmapThread extends Thread {
	private final  DressupActivity activity;
	private final  Bitmap bitmap;
	private final  String path;
	SaveBitmapThread(DressupActivity activity,final Bitmap bitmap,final String path) {
		this.activity=activity;
		this.bitmap=bitmap;
		this.path=path;
	}

	public void run() {
		BitmapUtil.saveBitmap(bitmap, path);
	}
}
