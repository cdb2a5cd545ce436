/*
 * Reports the outcome of a share to share_log from a background thread. The item, album and
 * shareTag come from the activity, and the result text from the caller. The reply is discarded and
 * no message is sent back.
 */
package com.obranix.mengbao.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

class ShareLogThread extends Thread {
	/**
	 * Caller-supplied text sent unchanged as the result parameter.
	 */
	private final String result;

	ShareLogThread(ShareActivity activity, String result) {		
		this.activity = activity;
		this.result = result;
	}
	
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
		params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
		params.add(new BasicNameValuePair("item_id", activity.itemId));	
		params.add(new BasicNameValuePair("album_id", activity.albumId));
		params.add(new BasicNameValuePair("sns", activity.shareTag + ""));
		params.add(new BasicNameValuePair("result", result));
		String url = AppUtils.buildApiUrl(activity.activity, "share_log");
		HttpUtils.post(url, params);
	}

	final ShareActivity activity;	
}
