package com.obranix.mengbao.activity;

import android.view.View;

/**
 * offerConfirmBtn: sends the real name for the offer.
 */
class GuideClickListenerThree implements View.OnClickListener {
	final GuideActivity activity;

	GuideClickListenerThree(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmOffer();
	}
}
