/*
 * Switches the sticker list to the category at a fixed index by recording its name and reloading
 * stickers.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CategoryClickListener2 implements View.OnClickListener {
	private final int index;
	final EditResourceActivity activity;
	
	CategoryClickListener2(EditResourceActivity mengbao, int i)
	{
		super();
		this.activity = mengbao;
		this.index = i;
	}

	@Override
	public void onClick(View arg0) {
		activity.selectedCategory = (String) activity.categoryNames.get(index);

		// Clearing the names lets the response handler refill and redraw the category bar, because
		// it only does that while the list is empty.
		activity.categoryNames.clear();
		activity.loadStickers();
	}

}
