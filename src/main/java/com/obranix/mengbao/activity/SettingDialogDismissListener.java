/*
 * Dismisses the clicked dialog and runs nothing else, whatever button index arrives; its behaviour
 * matches the cancel listener.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class SettingDialogDismissListener implements
		DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	SettingDialogDismissListener(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
