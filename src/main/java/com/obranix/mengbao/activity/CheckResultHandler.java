/*
 * Handles a status reply on the activity's thread. It dismisses loadingDialog, then on "ok" builds
 * the views and sets hasPendingRefresh; any other status shows the server's message as a toast and
 * closes the chat.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class CheckResultHandler extends Handler
{
	final ChatActivity chatActivity;
	
	CheckResultHandler(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		this.chatActivity.loadingDialog.dismiss();
		
		try
		{
			JSONObject jsonObj = new JSONObject((String) msg.obj);
			String status = jsonObj.getString("status");
			// message is read before status is checked, so a reply without it goes to the catch
			// block even when status is ok.
			String text = jsonObj.getString("message");
			if (status.equals("ok"))
			{
				this.chatActivity.initViews();
				this.chatActivity.hasPendingRefresh = true;
			}
			else
			{
				LoadingDialogs.showTipToast(this.chatActivity.activity, text, "error");
				this.chatActivity.finishChat();
			}
		} catch (JSONException e)
		{
			// Malformed JSON is logged. initViews is not called and the chat is closed.
			e.printStackTrace();
			this.chatActivity.finishChat();
		}
	}
}
