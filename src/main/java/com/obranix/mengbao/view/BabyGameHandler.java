/*
 * Applies game updates on the handler's thread. Message 1 is a timer tick that scrolls the game
 * view up 5 px and shows msg.obj as the timer text. Any other message ends the game.
 */
package com.obranix.mengbao.view;

import android.os.Handler;
import android.os.Message;

class BabyGameHandler extends Handler
{
	final BabyGame game;

	BabyGameHandler(BabyGame game)
	{
		this.game = game;
	}

	public void handleMessage(Message msg)
	{
		try
		{
			if (msg.what != 1)
			{
				// 统计答对的数量
				int count = 0;
				// Counts the cells in state 1 (answered right) and reports the total to the
				// listener.
				for (int index = 0;; index++)
				{
					if (index >= this.game.cellStates.length)
					{
						this.game.listener.onFinish(count);
						return;
					}
					if (this.game.cellStates[index] == 1)
					{
						count++;
					}
				}
			}
			this.game.scrollView.scrollBy(0, -5);
			this.game.timerText.setText((String) msg.obj);
			this.game.timerText.setTextSize(20);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
