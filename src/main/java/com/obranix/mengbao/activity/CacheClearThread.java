/*
 * Runs settingActivity.onCacheCleared off the UI thread, then posts what=1 to logoutHandler so the
 * UI side reacts only after clearing has returned.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

class CacheClearThread extends Thread {
	final SettingActivity settingActivity;

	CacheClearThread(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void run() {
		settingActivity.onCacheCleared();

		Message message = new Message();
		message.what = 1;
		settingActivity.logoutHandler.sendMessage(message);
	}
}
