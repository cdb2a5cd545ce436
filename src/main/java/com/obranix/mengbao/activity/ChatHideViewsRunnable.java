/*
 * Runnable that reads the owning ChatActivity's shortRecord flag and changes only view visibility;
 * ChatHideLoadingRunnable resets that flag to false, which allows this swap to happen.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ChatHideViewsRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatHideViewsRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
    public void run()
    {
		// 未标记为过短录音时，切换为录音中的提示
		if (!this.chatActivity.shortRecord)
		{
			this.chatActivity.voiceLoadingHint.setVisibility(View.GONE);
			this.chatActivity.voiceRecordingHint.setVisibility(View.VISIBLE);
		}
    }
}
