/*
 * On confirmation, dismisses the dialog, stores a cancelable loading dialog in
 * settingActivity.loadingDialog, then starts ResetThread; assigning first means a handler reading
 * loadingDialog finds this dialog.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

import com.obranix.mengbao.view.LoadingDialogs;

class ResetConfirmClickListener implements
		DialogInterface.OnClickListener {
	final SettingActivity settingActivity;

	ResetConfirmClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		settingActivity.loadingDialog = LoadingDialogs
				.showCancelableLoadingDialog(settingActivity.activity,
						"");
		new ResetThread(this).start();
	}
}
