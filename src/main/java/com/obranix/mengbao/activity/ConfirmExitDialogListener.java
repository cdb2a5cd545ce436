/*
 * Dialog button listener that exits the dress-up activity whichever button it is attached to. It
 * ignores the dialog and the button index.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

/**
 * @ClassName: ConfirmExitDialogListener
 * 
 */
class ConfirmExitDialogListener implements DialogInterface.OnClickListener{
	private final  DressupActivity activity;
	ConfirmExitDialogListener(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.exit();
	}
}
