/*
 * Positive-button listener for the change-password dialog: it reads the three text fields at click
 * time and hands the raw strings to settingActivity.changePassword.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ChangePasswordConfirmListener implements
		DialogInterface.OnClickListener {
	private final EditText	confirmPasswordInput;
	private final EditText	newPasswordInput;
	private final EditText	oldPasswordInput;
	final SettingActivity	settingActivity;

	ChangePasswordConfirmListener(SettingActivity mainActivity,
			EditText oldPasswordInput, EditText newPasswordInput,
			EditText confirmPasswordInput) {
		this.settingActivity = mainActivity;
		this.oldPasswordInput = oldPasswordInput;
		this.newPasswordInput = newPasswordInput;
		this.confirmPasswordInput = confirmPasswordInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Text is read on click, not at construction, so the latest input is sent; no check that
		// new and confirm match happens here.
		settingActivity.changePassword(
				oldPasswordInput.getText().toString(),
				newPasswordInput.getText().toString(),
				confirmPasswordInput.getText().toString());
	}
}
