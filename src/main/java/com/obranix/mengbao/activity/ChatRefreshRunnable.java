/*
 * Sets refreshMode to "refresh" before calling loadMoreMessages, so ChatMessageHandler later calls
 * onRefreshComplete on the pull-down list.
 */
package com.obranix.mengbao.activity;

class ChatRefreshRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatRefreshRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void run()
    {
    	this.chatActivity.refreshMode = "refresh";
    	this.chatActivity.loadMoreMessages();
    }
}
