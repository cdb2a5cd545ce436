/*
 * Switches the input mode: recordModeOn decides which of recordButton and bottomLayout is visible,
 * and popUpButton's image changes along with it.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.R;

class ChatModeToggleClickListener implements View.OnClickListener
{
	final ChatActivity chatActivity;
	
	ChatModeToggleClickListener(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void onClick(View v)
    {
		// Each click flips recordModeOn, so the two branches must stay exact mirrors of each
		// other.
		if (this.chatActivity.recordModeOn)
		{
			this.chatActivity.recordButton.setVisibility(View.GONE);
			this.chatActivity.bottomLayout.setVisibility(View.VISIBLE);
			this.chatActivity.recordModeOn = false;
			this.chatActivity.popUpButton.setImageResource(R.drawable.chatting_setmode_msg_btn);
		}
		else
		{
			this.chatActivity.recordButton.setVisibility(View.VISIBLE);
			this.chatActivity.bottomLayout.setVisibility(View.GONE);
			this.chatActivity.popUpButton.setImageResource(R.drawable.chatting_setmode_voice_btn);
			this.chatActivity.recordModeOn = true;
		}
    }
}
