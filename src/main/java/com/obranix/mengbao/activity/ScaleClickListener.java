/*
 * Click handler that forwards the "scale" key to the activity's displayTip and does no other work
 * itself.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: ScaleClickListener
 * 
 */
class ScaleClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	ScaleClickListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.displayTip("scale");
	}
	
}
