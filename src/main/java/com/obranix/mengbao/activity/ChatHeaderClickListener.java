/*
 * Click handler that passes each click to the owning ChatActivity's sendVoiceMessage without
 * looking at the clicked view.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ChatHeaderClickListener implements View.OnClickListener
{
	final ChatActivity chatActivity;
	
	ChatHeaderClickListener(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void onClick(View v)
    {
    	this.chatActivity.sendVoiceMessage();
    }
}
