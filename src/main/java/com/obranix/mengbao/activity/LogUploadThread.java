/*
 * Background thread that posts the given name-value parameters to the album_log API URL, keeping
 * the network call off the thread that started it.
 */
package com.obranix.mengbao.activity;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.List;

class LogUploadThread extends Thread {
	private final List params;
	final SaveResultHandler owner;
	
	LogUploadThread(SaveResultHandler handler, List params) {
		owner = handler;
		this.params = params;
	}
	
	@Override
	public void run() {
		HttpUtils.post(
				AppUtils.buildApiUrl(owner.activity.context, "album_log"),
				params);
	}
}
