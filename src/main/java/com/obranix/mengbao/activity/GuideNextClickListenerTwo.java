package com.obranix.mengbao.activity;

import android.view.View;

/**
 * selectPhoto button: choose the baby photo.
 */
class GuideNextClickListenerTwo implements View.OnClickListener {
	final GuideActivity activity;

	GuideNextClickListenerTwo(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPhoto();
	}
}
