/*
 * Runnable whose only action is to call stopRecording on the owning ChatActivity.
 */
package com.obranix.mengbao.activity;

class ChatLoadRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatLoadRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}
	
    @Override
    public void run()
    {
		this.chatActivity.stopRecording();
    }
}
