/*
 * Calls clearLocalCache on a background thread, reaching SettingActivity through the confirm
 * listener, then posts what=2 to logoutHandler once clearing has returned.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

class ResetThread extends Thread {
	final ResetConfirmClickListener confirmListener;

	ResetThread(ResetConfirmClickListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	@Override
	public void run() {
		confirmListener.settingActivity.clearLocalCache();

		Message message = new Message();
		message.what = 2;
		confirmListener.settingActivity.logoutHandler
				.sendMessage(message);
	}
}
