/*
 * Click handler that closes the chat by passing every click to the owning ChatActivity's
 * finishChat.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ChatCloseClickListener implements View.OnClickListener
{
	final ChatActivity chatActivity;
	
	ChatCloseClickListener(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void onClick(View v)
    {
		this.chatActivity.finishChat();
    }
}
