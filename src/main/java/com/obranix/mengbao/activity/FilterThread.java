/*
 * Computes the filtered version of the source bitmap off the UI thread. It stores the result on
 * the activity and then signals the filter handler to display it.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

class FilterThread extends Thread{
	final EditResourceActivity activity;
	
	FilterThread(EditResourceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run(){
		activity.filteredBitmap = activity.applyFilter(activity.sourceBitmap);
		Message message =  activity.filterHandler.obtainMessage(0);
		activity.filterHandler.sendMessage(message);
	}
}
