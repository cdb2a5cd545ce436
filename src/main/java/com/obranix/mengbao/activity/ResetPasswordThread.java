/*
 * Runs on a background thread and posts the username, code and both password fields to the
 * findpwd_resetpwd endpoint. It hands the raw reply to the result handler as message 3, which
 * finishes the activity on success.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ResetPasswordThread extends Thread{
	private final String username;
	private final String code;
	private final String password;
	private final String confirmPassword;
	final FindpwdActivity activity;
	
	ResetPasswordThread(FindpwdActivity findpwdActivity,String username,String code,String password,String confirmPassword)
	{
		super();
		this.activity = findpwdActivity;
		this.username = username;
		this.code = code;
		this.password = password;
		this.confirmPassword = confirmPassword;
	}
	
	@Override
	public void run() {
				
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		// Unlike the other recovery requests, no uid is sent here.
		postData.add(new BasicNameValuePair("user_name",this.username));
		postData.add(new BasicNameValuePair("code",this.code));
		// Both passwords are sent through AppUtils.md5, never as entered. Any check that they
		// match is left to the server.
		postData.add(new BasicNameValuePair("password",AppUtils.md5(this.password)));
		postData.add(new BasicNameValuePair("confirm_password",AppUtils.md5(this.confirmPassword)));
		
		String result = HttpUtils.post(AppUtils.buildApiUrl(activity.activity, "findpwd_resetpwd"), postData);
		
		Message message = new Message();
		message.obj = result;
		message.what = 3;
		activity.resultHandler.sendMessage(message);
	}

}
