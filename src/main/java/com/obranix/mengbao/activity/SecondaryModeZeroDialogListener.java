/*
 * Dialog button listener that sets the secondary skin mode to 0, regardless of the button index,
 * the same call SecondaryModeZeroClickListener makes for a view click.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

/**
 * @ClassName: SecondaryModeZeroDialogListener
 * 
 */
class SecondaryModeZeroDialogListener implements DialogInterface.OnClickListener{
	private final  DressupActivity activity;
	SecondaryModeZeroDialogListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.switchSkinSecondMode(0);
	}
	
}
