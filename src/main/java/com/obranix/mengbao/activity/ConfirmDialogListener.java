/*
 * Dialog listener that deletes the current icon only when the clicked item index is 0; any other
 * choice does nothing.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener {
	final DressupActivity activity;
	
	ConfirmDialogListener(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.deleteCurrentIcon();
		}
	}
}
