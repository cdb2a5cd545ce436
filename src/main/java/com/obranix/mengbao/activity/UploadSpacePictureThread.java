/*
 * Sends the file at settingActivity.tmpImagePath to update_space_picture via HttpUploader along
 * with uid and account_key, and posts whatever string uploadFile returns to updateHandler as
 * Message.obj.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class UploadSpacePictureThread extends Thread {
	final SettingActivity settingActivity;

	UploadSpacePictureThread(SettingActivity mainActivity) {
		this.settingActivity = mainActivity;
	}

	@Override
	public void run() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("uid", AppUtils.getConfig("uid"));
		params.put("account_key", AppUtils.getConfig("account_key"));
		// The path is shared with the profile upload and camera capture, so the file present when
		// run starts is the one sent.
		File file = new File(settingActivity.tmpImagePath);

		String url = AppUtils.buildApiUrl(settingActivity.activity,
				"update_space_picture");
		String responseString = HttpUploader.uploadFile(file, url, params);

		Message message = new Message();
		message.obj = responseString;
		settingActivity.updateHandler.sendMessage(message);
	}
}
