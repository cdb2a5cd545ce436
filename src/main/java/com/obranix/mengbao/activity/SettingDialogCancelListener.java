/*
 * Dialog button listener whose only effect is dismissing the dialog, so choosing it leaves
 * SettingActivity state and stored config unchanged.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class SettingDialogCancelListener implements
		DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	SettingDialogCancelListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
