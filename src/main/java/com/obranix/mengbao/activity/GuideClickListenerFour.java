package com.obranix.mengbao.activity;

import android.view.View;

/**
 * babyInfoConfirmBtn: saves the baby info.
 */
class GuideClickListenerFour implements View.OnClickListener {
	final GuideActivity activity;

	GuideClickListenerFour(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitBabyInfo();
	}
}
