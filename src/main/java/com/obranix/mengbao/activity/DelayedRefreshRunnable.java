/*
 * Runnable that starts the makeup template at the selection index minus one, then reschedules the
 * activity's refresh runnable 500 ms later.
 */
package com.obranix.mengbao.activity;

class DelayedRefreshRunnable implements Runnable {
	final DressupActivity activity;
	
	DelayedRefreshRunnable(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.makeupModel.startMakeup(activity.selectedMakeup - 1);
		activity.refreshHandler.postDelayed(activity.refreshRunnable, 500);
	}
}
