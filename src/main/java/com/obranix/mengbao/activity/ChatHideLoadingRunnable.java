/*
 * Task that hides voiceTooShortHint and popupView on the owning ChatActivity, then clears its
 * shortRecord flag.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ChatHideLoadingRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatHideLoadingRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
    public void run()
    {
		this.chatActivity.voiceTooShortHint.setVisibility(View.GONE);
		this.chatActivity.popupView.setVisibility(View.GONE);
		this.chatActivity.shortRecord = false;
    }
}
