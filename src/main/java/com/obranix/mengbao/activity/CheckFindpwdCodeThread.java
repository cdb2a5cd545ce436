/*
 * Runs on a background thread and posts the user id, username and entered code to the
 * check_findpwd_code endpoint. It hands the raw response to the activity's result handler, tagged
 * as message 2.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class CheckFindpwdCodeThread extends Thread{
	private final String username;
	private final String code;
	final FindpwdActivity activity;
	
	CheckFindpwdCodeThread(FindpwdActivity findpwdActivity,String username,String code)
	{
		super();
		this.activity = findpwdActivity;
		this.username = username;
		this.code = code;
	}

	@Override
	public void run() {
		
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("uid",AppUtils.getConfig("uid")));
		postData.add(new BasicNameValuePair("user_name",this.username));
		postData.add(new BasicNameValuePair("code",this.code));
		
		// If this result is null, the result handler reports it as a request error.
		String result = HttpUtils.post(AppUtils.buildApiUrl(activity.activity, "check_findpwd_code"), postData);
		
		Message message = new Message();
		message.obj = result;
		// On an ok status, what 2 makes the handler hide the code step and show the reset-password
		// view.
		message.what = 2;
		activity.resultHandler.sendMessage(message);
	}
}
