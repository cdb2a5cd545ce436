/*
 * UI-thread handler that closes the shared loading dialog, then shows a success toast: what 1 for
 * finished cache clearing, what 2 for a finished reset; any other code only dismisses the dialog.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

class SettingCacheResetHandler extends Handler {
	final SettingActivity settingActivity;

	SettingCacheResetHandler(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		settingActivity.loadingDialog.dismiss();

		if (msg.what == 1) {
			LoadingDialogs.showTipToast(settingActivity.activity,
					"缓存清理完成", "success");
		} else if (msg.what == 2) {
			LoadingDialogs.showTipToast(settingActivity.activity,
					"重置成功", "success");
		}
	}
}
