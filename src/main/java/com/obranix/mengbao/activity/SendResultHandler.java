/*
 * Handles the reply to a send: it dismisses loadingDialog, then shows a failure toast for a null
 * or unparsable reply, or the server's message for a status other than ok. On ok it clears
 * messageEdit, sets isScrolling so the next list reply jumps to the newest row, and reloads the
 * messages.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

import com.obranix.mengbao.view.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

class SendResultHandler extends Handler
{
	final ChatActivity chatActivity;
	
	SendResultHandler(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		this.chatActivity.loadingDialog.dismiss();
		
		// 请求失败时没有返回内容
		if (msg.obj == null)
		{
			LoadingDialogs.showTipToast(this.chatActivity.activity, "发送失败", "error");
			return;
		}
		
		try
		{
			JSONObject jsonObj = new JSONObject((String) msg.obj);
			String status = jsonObj.getString("status");
			// message must be present even when status is ok; without it the catch block shows the
			// failure toast.
			String text = jsonObj.getString("message");
			if (status.equals("ok"))
			{
				this.chatActivity.messageEdit.setText("");
				this.chatActivity.isScrolling = true;
				this.chatActivity.loadInitialMessages();
			}
			else
			{
				LoadingDialogs.showTipToast(this.chatActivity.activity, text, "error");
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			
			LoadingDialogs.showTipToast(this.chatActivity.activity, "发送失败", "error");
		}
	}
}
