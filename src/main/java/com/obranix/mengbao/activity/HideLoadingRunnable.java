/*
 * Runnable that hides the activity's preview view, reaching the activity through the owning
 * compare touch listener.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {
	final DressupActivity.CompareTouchListener owner;
	
	HideLoadingRunnable(DressupActivity.CompareTouchListener c) {
		owner = c;
	}
		
	public void run() {
		owner.activity.previewView.setVisibility(View.GONE);
	}
}
