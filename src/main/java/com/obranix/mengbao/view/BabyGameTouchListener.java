package com.obranix.mengbao.view;

import android.view.MotionEvent;
import android.view.View;

class BabyGameTouchListener implements View.OnTouchListener {
	final BabyGame game;

	BabyGameTouchListener(BabyGame paramBabyGame) {
		this.game = paramBabyGame;
	}

	/**
	 * Returning true makes the attached view consume every touch without acting on it.
	 */
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return true;
	}
}
