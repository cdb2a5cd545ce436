/*
 * Click listener fixed to one category index at construction; a click stores that index in the
 * activity's selectedCategory and then calls populateItems.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CategoryClickListener3 implements View.OnClickListener {
	final SpecialActivity activity;
	private final int position;

	CategoryClickListener3(SpecialActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.selectedCategory = position;
		activity.populateItems();
	}
}
