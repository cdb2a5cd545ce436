/*
 * Runs on a background thread and asks the get_findpwd_code endpoint to send a recovery code for
 * the username. It forwards the raw reply as message 1 to the result handler, which only shows its
 * message.
 */
package com.obranix.mengbao.activity;

import android.os.Message;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SendFindpwdCodeThread extends Thread{
	private final String username;
	final FindpwdActivity activity;
	
	SendFindpwdCodeThread(FindpwdActivity findpwdActivity,String username)
	{
		super();
		this.activity = findpwdActivity;
		this.username = username;
	}
	
	
	@Override
	public void run() {
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("uid",AppUtils.getConfig("uid")));
		postData.add(new BasicNameValuePair("user_name",this.username));
		
		String result = HttpUtils.post(AppUtils.buildApiUrl(activity.activity, "get_findpwd_code"), postData);
		Message message = new Message();
		message.obj = result;
		message.what = 1;
		activity.resultHandler.sendMessage(message);
	}
}
