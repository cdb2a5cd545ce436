/*
 * Click handler that switches the activity's skin mode to 1, ignoring which view was clicked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: PrimaryModeClickListener
 * 
 */
class PrimaryModeClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	PrimaryModeClickListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.switchSkinMode(1);
	}

}
