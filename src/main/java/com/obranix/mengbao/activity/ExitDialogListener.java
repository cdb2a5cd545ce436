/*
 * Any click on the dialog button it is registered for calls the activity's exit, without reading
 * which button was pressed.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

/**
 * @ClassName: ExitDialogListener
 * 
 */
class ExitDialogListener implements DialogInterface.OnClickListener{
	private final  DressupActivity activity;
	ExitDialogListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.exit();
	}
}
