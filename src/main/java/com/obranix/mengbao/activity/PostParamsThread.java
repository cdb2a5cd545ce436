/*
 * Sends a prepared parameter list to the album_log endpoint on a background thread, using the
 * handler's activity to build the URL.
 */
package com.obranix.mengbao.activity;

import com.obranix.mengbao.util.HttpUtils;
import com.obranix.mengbao.util.AppUtils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class PostParamsThread extends Thread
{
	private final List<BasicNameValuePair> params;
	final EditResourceHandler handler;
	
	PostParamsThread(EditResourceHandler handler, List<BasicNameValuePair> params)
	{
		this.handler = handler;
		this.params = params;
	}
	
	@Override
	public void run()
	{
		// The response is ignored, so a failed log changes nothing in the app.
		HttpUtils.post(AppUtils.buildApiUrl(this.handler.activity.activity, "album_log"), this.params);
	}
}
