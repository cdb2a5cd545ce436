/*
 * Click handler that forwards the "matting" key to the activity's displayTip and does no other
 * work itself.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: MattingClickListener
 * 
 */
class MattingClickListener implements View.OnClickListener{
	private final  DressupActivity activity;
	MattingClickListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {//抠图
		activity.displayTip("matting");
	}
	
}
