/*
 * Sets refreshMode to "loadmore" before calling loadInitialMessages, so ChatMessageHandler later
 * ends the list's load-more state.
 */
package com.obranix.mengbao.activity;

class ChatLoadMoreRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatLoadMoreRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
    public void run()
    {
    	this.chatActivity.refreshMode = "loadmore";
    	this.chatActivity.loadInitialMessages();
    }
}
