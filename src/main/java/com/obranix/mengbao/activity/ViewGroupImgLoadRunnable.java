/*
 * Passes the big value of the photo map at currentIndex in photoList to loadBigImage.
 */
package com.obranix.mengbao.activity;

class ViewGroupImgLoadRunnable implements Runnable {
	final ViewGroupImgActivity activity;

	ViewGroupImgLoadRunnable(ViewGroupImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadBigImage(activity.photoList.get(activity.currentIndex)
				.get("big"));
	}
}
