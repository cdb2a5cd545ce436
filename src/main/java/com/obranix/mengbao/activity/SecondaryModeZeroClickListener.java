/*
 * Click handler that sets the activity's secondary skin mode to 0 through switchSkinSecondMode,
 * whichever view triggered it.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: SecondaryModeZeroClickListener
 * 
 */
class SecondaryModeZeroClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	SecondaryModeZeroClickListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {//0模式
		activity.switchSkinSecondMode(0);
	}
}
