package com.obranix.mengbao.activity;

import android.view.View;

/**
 * babyIcon: choose the baby photo.
 */
class GuideNextClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideNextClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPhoto();
	}
}
