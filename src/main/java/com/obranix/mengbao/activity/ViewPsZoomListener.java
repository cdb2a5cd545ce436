/*
 * Hides the back button and tab bar while the image is zoomed and shows them again when zoom ends.
 * isLoaded records that this listener hid them.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.view.EnlargeImageView;

class ViewPsZoomListener implements EnlargeImageView.ZoomStateListener {
	final ViewPsActivity activity;

	ViewPsZoomListener(ViewPsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onZoomStateChanged() {
		boolean isZoomed = activity.imageView.isZoomed();

		if (isZoomed) {
			activity.backButton.setVisibility(View.INVISIBLE);
			activity.tabBar.setVisibility(View.INVISIBLE);
			activity.isLoaded = true;
		} else {
			// The bars are restored only if they were hidden here, and isZoomed is false in this
			// branch, so both become VISIBLE.
			if (activity.isLoaded) {
				activity.backButton.setVisibility(isZoomed ? View.INVISIBLE
						: View.VISIBLE);
				activity.tabBar.setVisibility(isZoomed ? View.INVISIBLE
						: View.VISIBLE);
				activity.isLoaded = false;
			}
		}
	}
}
