/*
 * Copies the nickname typed in the dialog into settingActivity.unusedText, then calls
 * saveNickname; NicknameUpdateThread and SettingNicknameHandler both read that field, so it must
 * be set first.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class NicknameDialogClickListener implements
		DialogInterface.OnClickListener {
	private final EditText	nicknameInput;
	final SettingActivity	settingActivity;

	NicknameDialogClickListener(SettingActivity mainActivity,
			EditText nicknameInput) {
		this.settingActivity = mainActivity;
		this.nicknameInput = nicknameInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settingActivity.unusedText = nicknameInput.getText().toString();
		settingActivity.saveNickname();
	}
}
