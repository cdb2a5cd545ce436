/*
 * Click handler that sets the activity's secondary skin mode to 1 through switchSkinSecondMode,
 * whichever view triggered it.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: SecondaryModeOneClickListener
 * 
 */
class SecondaryModeOneClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	SecondaryModeOneClickListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {//1模式
		activity.switchSkinSecondMode(1);
	}
	
}
