/*
 * Asks the server to send a bind verification code for the entered user name. It posts uid and
 * user_name to get_bindaccount_code off the UI thread and hands the raw reply to the activity's
 * handler tagged what 1.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SendBindCodeThread extends Thread{

		final BindAccountActivity bindAccountActivity;
		private final String userName;
	
		SendBindCodeThread(BindAccountActivity activity,String userName1)
		{
			bindAccountActivity = activity;
			userName = userName1;
		}
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
			params.add(new BasicNameValuePair("user_name", userName));
			String url = AppUtils.buildApiUrl(bindAccountActivity.activity, "get_bindaccount_code");
			String response = HttpUtils.post(url, params);
			Message msg = new Message();
			msg.obj = response;
			// what 1 marks the code request; the result handler finishes the screen only for 2, so
			// this reply just shows its message.
			msg.what = 1;
			bindAccountActivity.handler.sendMessage(msg);
		
		}
	}
