/*
 * Dialog button listener that switches the skin mode to 1, regardless of the button index, the
 * same call PrimaryModeClickListener makes.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

/**
 * @ClassName: PrimaryModeDialogListener
 * 
 */
class PrimaryModeDialogListener implements DialogInterface.OnClickListener{
	private final  DressupActivity activity;
	PrimaryModeDialogListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.switchSkinMode(1);
	}
	
}
