/*
 * Click listener that sets the activity's category type from the category list at its position,
 * rebuilds the sticker categories and selects sticker type 31.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {
	final DressupActivity activity;
	private final int position;

	ItemSelectListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}

	public void onClick(View v) {
		activity.categoryType = (String) activity.categoryList
				.get(position);
		activity.buildStickerCategories();
		activity.selectStickerType(31);
	}
}
