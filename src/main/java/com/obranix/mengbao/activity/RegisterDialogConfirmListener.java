/*
 * Dialog button listener that submits the registration through submitRegister, ignoring the dialog
 * and button index it receives.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class RegisterDialogConfirmListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	RegisterDialogConfirmListener(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.submitRegister();
	}
}
