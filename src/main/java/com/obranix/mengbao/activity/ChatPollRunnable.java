/*
 * Polls every 5 seconds while isActive is true; after the flag clears, the loop stops once the
 * current sleep ends.
 */
package com.obranix.mengbao.activity;

class ChatPollRunnable implements Runnable{

	final ChatActivity chatActivity;
	
	ChatPollRunnable(ChatActivity activity)
	{
		chatActivity = activity;
	}
	
	@Override
	public void run() {
		while(chatActivity.isActive){
			try {
				Thread.sleep(5000);
				// 睡眠期间页面可能已关闭
				if (chatActivity.isActive) chatActivity.loadInitialMessages();
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}
}
