/*
 * Saves the activity's currentBitmap as tmp_res.jpg in the app temp directory off the main thread,
 * then sends a what 1 message to makeHandler.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;

class SaveResultThread2 extends Thread {
	final ImageLayoutCallback activity;
	SaveResultThread2(ImageLayoutCallback activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		BitmapUtil.saveBitmap(activity.activity.currentBitmap, AppDirs.getTmpDir() + "/tmp_res.jpg", 90);
		Message msg = new Message();
		msg.what = 1;
		activity.activity.makeHandler.sendMessage(msg);
	}
}
