/*
 * Swallows every touch on the attached view, because returning true stops the view's own touch
 * handling.
 */
package com.obranix.mengbao.view;

import android.view.MotionEvent;
import android.view.View;

class BabyGameTouchListener implements View.OnTouchListener {
	final BabyGame game;

	BabyGameTouchListener(BabyGame game) {
		this.game = game;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
