/*
 * Posts the user id with tag share to check_sns on a background thread and delivers the reply,
 * null or not, to activity.resultHandler.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

class ShareCheckSnsThread extends Thread {
	ShareCheckSnsThread(ShareActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", AppUtils.getConfig("uid"));
		params.put("tag", "share");
		String url = AppUtils.buildApiUrl(activity.activity, "check_sns");
		String result = HttpUtils.post(url, params);
		Message msg = new Message();
		msg.obj = result;
		// what 0 tells this reply apart from ShareCheckThread's, which uses 1 on the same handler.
		msg.what = 0;
		activity.resultHandler.sendMessage(msg);		
	}
	
	final ShareActivity activity;
}
