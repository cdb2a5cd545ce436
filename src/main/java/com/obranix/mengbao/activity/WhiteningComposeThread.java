/*
 * Thread that renders the source bitmap through renderFilter and stores the result in
 * filteredBitmap. It then messages previewHandler; the field is set first so the handler shows the
 * new image.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

/**
 * @ClassName: WhiteningComposeThread
 * 
 */
class WhiteningComposeThread extends Thread {
	private final  DressupActivity activity;
	WhiteningComposeThread(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.filteredBitmap = activity.renderFilter(activity.sourceBitmap);
		
		Message msg = activity.previewHandler.obtainMessage(0);
		activity.previewHandler.sendMessage(msg);
	}
}
