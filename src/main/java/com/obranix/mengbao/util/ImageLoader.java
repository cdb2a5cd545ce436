package com.obranix.mengbao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

@SuppressLint("HandlerLeak")
public class ImageLoader {
    
    public ImageLoader() {
        
    }
	
	// 通用的图片下载
	public void loadBitmap(Context context, String url, String viewTag, BitmapCallback callback) {
		BitmapHandler handler = new BitmapHandler(this, callback, viewTag);
		new BitmapLoadThread(this, url, context, handler).start();
	}
	
	public interface BitmapCallback {
	    void onBitmapLoaded(Bitmap bitmap, String viewTag);
	}
}
