/*
 * Animation listener that, when the animation ends, marks the activity's data as loaded and lays
 * out the face overlay. Only if the view is ready does it also reveal the editing UI and load the
 * icon score.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class DressupReadyCallback extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final DressupActivity activity;
	
	DressupReadyCallback(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator cmd) {
		activity.dataLoaded = true;
		activity.layoutFaceOverlay();
		
		// When the view is not ready, only the loaded flag and the overlay layout are set, and the
		// controls stay hidden.
		if (!activity.viewReady) {
			return;
		}
		
		activity.rootLayout.setBackgroundColor(0);
		activity.bottomBar.setVisibility(View.VISIBLE);
		activity.tabBar.setVisibility(View.VISIBLE);
		activity.strengthPanel.setVisibility(activity.showAdvanced ? View.VISIBLE : View.GONE);
		activity.sliderPanel.setVisibility(activity.showAdvanced ? View.VISIBLE : View.GONE);
		activity.faceView.setVisibility(View.VISIBLE);
		activity.filterSeekBar.setVisibility(View.VISIBLE);
		activity.topBar.setVisibility(View.VISIBLE);
		// The apply button shows only for an item_id request that has face warp enabled and is not
		// yet saved.
		activity.applyButton.setVisibility((activity.params.containsKey("item_id") 
				&& activity.hasFacewarp && !activity.isSaved) ? View.VISIBLE : View.GONE);
		
		// Tag views are built from the screen size only when dressup_tags was passed.
		if (activity.params.containsKey("dressup_tags")) {
			activity.tagContainer.setVisibility(View.VISIBLE);
			activity.buildTagViews(AppUtils.getScreenWidth(activity.context), AppUtils.getScreenHeight(activity.context));
		}
		
		activity.loadIconScore();
	}
}
