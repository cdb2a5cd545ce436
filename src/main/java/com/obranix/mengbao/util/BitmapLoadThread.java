package com.obranix.mengbao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.squareup.picasso.Picasso;

class BitmapLoadThread extends Thread {
    private final String url;
    private final Context context;
    private final Handler handler;
    final ImageLoader imageLoader;

    BitmapLoadThread(ImageLoader imageLoader, String url, Context context, Handler handler) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.context = context;
        this.handler = handler;
    }
    
    @Override
    public void run() {
        Bitmap bitmap = null;
        if (null != url && !url.equals("")) {
            try {
                bitmap = Picasso.with(context).load(url).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message msg = handler.obtainMessage(0, bitmap);
        handler.sendMessage(msg);
    }
}
