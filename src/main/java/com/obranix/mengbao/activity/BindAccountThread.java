/*
 * Background thread for the final bind step. It sends the uid and account_key from config, with
 * the entered user name and code, to the bind_account endpoint, and hands the raw reply to the
 * activity's handler tagged what 2.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class BindAccountThread extends Thread{

		final BindAccountActivity bindAccountActivity;
		private final String userName;
		private final String code;
	/*  Posts the bind request and passes the server response to the handler.
	 */
		BindAccountThread(BindAccountActivity activity,String userName1,String code1)
		{
			bindAccountActivity = activity;
			userName = userName1;
			code = code1;
		}
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", AppUtils.getConfig("uid")));
			params.add(new BasicNameValuePair("account_key", AppUtils.getConfig("account_key")));
			params.add(new BasicNameValuePair("user_name", userName));
			params.add(new BasicNameValuePair("code", code));
			
            
			String url = AppUtils.buildApiUrl(bindAccountActivity.activity, "bind_account");
			// HttpUtils.post blocks, which is why it runs on this thread; its return value is
			// passed through without checks.
			String response = HttpUtils.post(url, params);
			Message msg = new Message();
			msg.obj = response;
			// what 2 marks this as the bind result, the only tag that lets the result handler
			// finish the screen; SendBindCodeThread uses 1.
			msg.what = 2;
			bindAccountActivity.handler.sendMessage(msg);
		
		}
	}
