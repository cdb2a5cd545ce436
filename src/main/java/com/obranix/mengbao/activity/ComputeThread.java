/*
 * Runs the dress-up activity's runCompute on its own thread instead of the caller's.
 */
package com.obranix.mengbao.activity;

/**
 * @ClassName: ComputeThread
 * 
 */
class ComputeThread extends Thread {
	private final  DressupActivity activity;
	ComputeThread(DressupActivity activity){
		this.activity=activity;
	}
	
	public void run() {

		activity.runCompute();
	}
}
