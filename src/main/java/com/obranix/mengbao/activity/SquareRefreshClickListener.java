/*
 * Click listener that reloads the square categories through loadCategories, leaving
 * selectedCategory unchanged.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SquareRefreshClickListener implements View.OnClickListener {
	final SquareFragment fragment;

	SquareRefreshClickListener(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadCategories();
	}
}
