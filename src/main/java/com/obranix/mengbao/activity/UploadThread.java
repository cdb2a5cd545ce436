/*
 * Background thread that uploads tmp.jpg from the temp directory to the psresult_submit API along
 * with the uid, account key and request id. It then sends the response string to uploadHandler
 * with what set to 1.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class UploadThread extends Thread {
	final DressupActivity activity;
	
	UploadThread(DressupActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("uid", AppUtils.getConfig("uid"));
		extraParams.put("account_key", AppUtils.getConfig("account_key"));
		// String.valueOf turns a missing reqps_id into the text "null" rather than throwing.
		extraParams.put("reqps_id",
				new StringBuilder(String.valueOf((String) activity.params
						.get("reqps_id"))).toString());
		String filePath = AppDirs.getTmpDir() + "/tmp.jpg";
		String result = HttpUploader.uploadFile(new File(filePath),
				AppUtils.buildApiUrl(activity.context,
						"psresult_submit"), extraParams);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.uploadHandler.sendMessage(msg);
	}
}
