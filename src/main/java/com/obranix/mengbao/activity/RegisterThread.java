/*
 * Background thread that uploads the registration form, with an optional avatar file, to the
 * register endpoint and posts the result to the activity's codeHandler.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUploader;

class RegisterThread extends Thread {
	final RegisterActivity activity;
	private final String userName;
	private final String code;
	private final String nickname;
	private final String password;
	private final String confirmPassword;
	
	RegisterThread(RegisterActivity activity, String userName, String code, String nickname, String password, String confirmPassword) {
		super();
		this.activity = activity;
		this.userName = userName;
		this.code = code;
		this.nickname = nickname;
		this.password = password;
		this.confirmPassword = confirmPassword;
	}
	@Override
	public void run() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_name", userName);
		params.put("code", code);
		params.put("nickname", nickname);
		params.put("password", AppUtils.md5(password));
		params.put("confirm_password", AppUtils.md5(confirmPassword));
		// The agreement checkbox and quick-registration flag are read from the activity when the
		// thread runs and sent as YES or NO strings.
		params.put("agree_check", activity.agreeCheckBox.isChecked()?"YES":"NO");
		params.put("offer", activity.tempText);
		params.put("is_quickreg", activity.isQuickReg?"YES":"NO");

		// The File is built from imagePath even without an avatar; hasAvatar decides whether it is
		// uploaded or null is passed instead.
		File file = new File(activity.imagePath);
		String result = HttpUploader.uploadFile(activity.hasAvatar?file:null, AppUtils.buildApiUrl(activity.activity,"register"), params);
		Message msg = new Message();
		msg.obj = result;
		// No what code is set, so the handler receives the raw result string in obj with what 0.
		activity.codeHandler.sendMessage(msg);
	}
}
