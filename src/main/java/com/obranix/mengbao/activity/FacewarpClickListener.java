/*
 * Click handler that forwards the "facewarp" key to the activity's displayTip and does no other
 * work itself.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: FacewarpClickListener
 * 
 */
class FacewarpClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	FacewarpClickListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {//瘦脸
		activity.displayTip("facewarp");
	}
	
}
