package com.obranix.mengbao.activity;

import android.os.Message;

class FilterThread extends Thread{
	final EditResourceActivity activity;
	
	FilterThread(EditResourceActivity paramMengbao){
		this.activity = paramMengbao;
	}
	
	@Override
	public void run(){
		activity.filteredBitmap = activity.applyMakeup(activity.sourceBitmap);
		Message message =  activity.stickerHandler.obtainMessage(0);
		activity.stickerHandler.sendMessage(message);
	}
}
