/*
 * Receives the bitmap that ChatIconLoader fetched, scales it to 100 pixels wide and saves it as
 * icon_chat.jpg in the temp directory. If icon.jpg is not already there, it writes the bundled
 * icon resource to that path. It then builds the chat adapter and posts refreshTask to a new
 * background HandlerThread. A null bitmap does nothing.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

import java.io.File;

class ChatIconLoadCallback implements ImageLoader.BitmapCallback
{
	final ChatIconLoader chatIconLoader;
	
	ChatIconLoadCallback(ChatIconLoader cil)
	{
		this.chatIconLoader = cil;
	}

	@Override
    public void onBitmapLoaded(Bitmap bitmap, String imageUrl)
    {
    	if (bitmap != null)
    	{
			// The height keeps the aspect ratio at a width of 100; for example, 400x300 gives
			// 300*100/400 = 75.
			int imageHeight = bitmap.getHeight() * 100 / bitmap.getWidth();
	
			bitmap = Bitmap.createScaledBitmap(bitmap, 100, imageHeight, true);
			
			BitmapUtil.saveBitmap(bitmap, AppDirs.getTmpDir() + "/icon_chat.jpg");
			
			String ownerIconPath = AppDirs.getTmpDir() + "/icon.jpg";
			File ownerIconFile = new File(ownerIconPath);
			if (!ownerIconFile.exists())
			{
				Bitmap ownerBitmap = BitmapFactory.decodeResource(this.chatIconLoader.chatActivity.getResources(), R.drawable.icon);
				BitmapUtil.saveBitmap(ownerBitmap, ownerIconPath);
				
				ownerBitmap.recycle();
			}
			
			this.chatIconLoader.chatActivity.initAdapter();
			
			HandlerThread ht = new HandlerThread("MyHandlerThread");
	        ht.start();
	        
	        this.chatIconLoader.chatActivity.refreshHandler = new Handler(ht.getLooper());
	    	
			this.chatIconLoader.chatActivity.refreshHandler.post(this.chatIconLoader.chatActivity.refreshTask);
    	}
    }
}
