/*
 * When the fade animation ends, hides the background image and shows the make button on the
 * QuickuseActivity reached through the ImageLayoutCallback it holds.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
	final ImageLayoutCallback activity;
	AnimationEndListener(ImageLayoutCallback activity) {
		this.activity = activity;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.activity.resBgImageView.setVisibility(View.GONE);
		activity.activity.makeBtn.setVisibility(View.VISIBLE);
	}
}
