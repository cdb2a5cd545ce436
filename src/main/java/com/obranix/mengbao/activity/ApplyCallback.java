/*
 * When an animation finishes, this calls the activity's ap and then hides the loading view, so
 * loading stays visible for the whole animation.
 */
package com.obranix.mengbao.activity;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ApplyCallback extends AnimatorListenerAdapter {
	private final  DressupActivity activity;
	ApplyCallback(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onAnimationEnd(Animator response) {
		 
		activity.ap();
		
		
		activity.hideLoading();
	}
}
