package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.HttpUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the baby info with the cropped photo (save_babyinfo, multipart); the reply goes to
 * SubmitResultHandler.
 */
class GuideSaveBabyInfoThread extends Thread {
	final GuideActivity activity;

	GuideSaveBabyInfoThread(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BitmapUtil.saveBitmap(activity.croppedBitmap, activity.tmpPhotoPath);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppUtils.getConfig("uid"));
		params.put("account_key", AppUtils.getConfig("account_key"));
		params.put("baby_name", activity.babyName);
		params.put("baby_gender", activity.genderCode + "");
		params.put("baby_birthday", activity.babyBirthday);
		Message msg = new Message();
		msg.obj = HttpUploader.uploadFile(new File(activity.tmpPhotoPath), AppUtils.buildApiUrl(activity, "save_babyinfo"), params);
		activity.smsHandler.sendMessage(msg);
	}
}
