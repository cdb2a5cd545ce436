/*
 * Passes the big value of the photo map at currentIndex in photoList to loadBigImage.
 */
package com.obranix.mengbao.activity;

class ViewPsLoadRunnable implements Runnable {
	final ViewPsActivity activity;

	ViewPsLoadRunnable(ViewPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadBigImage((String) ((java.util.Map) activity.photoList.get(activity.currentIndex))
				.get("big"));
	}
}
