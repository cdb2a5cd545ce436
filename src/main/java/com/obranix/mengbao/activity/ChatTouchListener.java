/*
 * Returns false for every touch, so events are not consumed and the view handles them normally.
 */
package com.obranix.mengbao.activity;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener
{
	final ChatActivity chatActivity;
	
	ChatTouchListener(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    	return false;
    }
}
