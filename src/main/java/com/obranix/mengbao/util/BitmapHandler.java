package com.obranix.mengbao.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

// 将加载好的图片交给回调
class BitmapHandler extends Handler {
    private final ImageLoader.BitmapCallback callback;
    private final String url;
    final ImageLoader imageLoader;
    
    BitmapHandler(ImageLoader imageLoader, ImageLoader.BitmapCallback callback, String url) {
        this.imageLoader = imageLoader;
        this.callback = callback;
        this.url = url;
    }
    
    @Override
    public void handleMessage(Message msg) {
        callback.onBitmapLoaded((Bitmap)msg.obj, url);
    }
}
