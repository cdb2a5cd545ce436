/*
 * Tracks whether the list is near its end in order to drive the new-message button; the first
 * scroll away from the end saves lastCount into loadRound.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.widget.AbsListView;

class ChatScrollListener implements AbsListView.OnScrollListener
{
	final ChatActivity chatActivity;
	
	ChatScrollListener(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
		// from counts the rows below the visible window; for example, 50 total, first 40 and 6
		// visible gives 4, which is near enough to count as the bottom.
		int from = totalItemCount - firstVisibleItem - visibleItemCount;
		if (from > 5)
		{
			if (!this.chatActivity.newMsgShown)
			{
				// 记录离开底部时的最新消息编号
				this.chatActivity.loadRound = this.chatActivity.lastCount;
				this.chatActivity.newMsgShown = true;
			}
		}
		else
		{
			this.chatActivity.newMsgButton.setVisibility(View.GONE);
			this.chatActivity.newMsgShown = false;
		}
    }
}
