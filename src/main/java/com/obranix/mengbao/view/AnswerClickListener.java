/*
 * Handles a tap on one answer cell: starts the game timer if it is not running, marks the cell
 * right (state 1) or wrong (state 2), and shows the matching mark inside the tapped view.
 */
package com.obranix.mengbao.view;

import android.view.View;
import android.widget.ImageView;

import com.obranix.mengbao.R;

import java.util.Map;

class AnswerClickListener implements View.OnClickListener
{
	private final int index;
	final BabyGame game;

	AnswerClickListener(BabyGame game, int index)
	{
		this.game = game;
		this.index = index;
	}

	public void onClick(View view)
	{
		if (!this.game.running)
		{
			this.game.startTimer();
		}

		// The cell's "resource" entry is parsed as an int, and 0 means the right answer. A missing
		// or non-numeric value makes Integer.valueOf throw NumberFormatException, which nothing
		// here catches.
		if (Integer.valueOf((String) ((Map)this.game.cells.get(this.index)).get("resource")).intValue()==0)
		{
			this.game.cellStates[this.index] = 1;
		}
		else
		{
			this.game.cellStates[this.index] = 2;
		}

		ImageView rightView = (ImageView)view.findViewById(R.id.right);
		ImageView wrongView = (ImageView)view.findViewById(R.id.wrong);
		rightView.setVisibility(this.game.cellStates[this.index] ==1?View.VISIBLE:View.GONE);
		wrongView.setVisibility(this.game.cellStates[this.index] ==2?View.VISIBLE:View.GONE);

	}
}
