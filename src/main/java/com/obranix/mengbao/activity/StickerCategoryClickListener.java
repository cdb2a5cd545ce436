/*
 * Switches the sticker list to the tapped category tab. It stores the tab index and its category
 * name on the activity, then rebuilds the category bar and reloads the stickers.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class StickerCategoryClickListener implements View.OnClickListener {
	final StickerActivity activity;
	private final int position;

	StickerCategoryClickListener(StickerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.selectedTab = position;
		activity.category = (String) activity.categoryList.get(activity.selectedTab);
		activity.buildCategoryNavBar();
		activity.loadStickers();
	}
}
