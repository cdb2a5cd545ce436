package com.obranix.mengbao.activity;

import com.obranix.mengbao.view.BabyGame;

/**
 * End of the baby game: shows the score and marks the offer game as played.
 */
class GuideGameScoreListener implements BabyGame.GameListener {
	final GuideActivity activity;

	GuideGameScoreListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(int count) {
		activity.gameScoreView.setText(count + "分");
		activity.offerChecked = true;
	}
}
