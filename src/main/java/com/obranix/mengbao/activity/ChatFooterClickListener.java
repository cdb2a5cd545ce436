/*
 * Click handler that passes every click to the owning ChatActivity's scrollToBottom and ignores
 * which view was clicked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ChatFooterClickListener implements View.OnClickListener
{
	final ChatActivity chatActivity;
	
	ChatFooterClickListener(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void onClick(View v)
    {
		this.chatActivity.scrollToBottom();
    }
}
