/*
 * Runnable that starts an ImageLoader fetch of the activity's icon; ChatIconLoadCallback receives
 * the bitmap and reaches the activity through this object.
 */
package com.obranix.mengbao.activity;

import com.obranix.mengbao.util.ImageLoader;

class ChatIconLoader implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatIconLoader(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
    public void run()
    {
    	ImageLoader loader = new ImageLoader();
    	loader.loadBitmap(this.chatActivity.activity, this.chatActivity.icon, "", new ChatIconLoadCallback(this));
    }
}
