/*
 * On a tap, records a "guide"/"playGame" tracking event, hides the start button, scrolls the game
 * to the bottom and shows a smaller prompt in the timer text.
 */
package com.obranix.mengbao.view;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class GuideClickListener implements View.OnClickListener {
	final BabyGame game;

	GuideClickListener(BabyGame game) {
		this.game = game;
	}

	public void onClick(View view) {
		AppUtils.trackEvent(this.game.context, "guide", "playGame", "", "");

		this.game.startButton.setVisibility(View.GONE);

		this.game.scrollView.fullScroll(View.FOCUS_DOWN);
		this.game.timerText.setText("          点击萌宝开始计时");
		this.game.timerText.setTextSize(16);
	}
}
