package com.obranix.mengbao.activity;

import android.view.View;

/**
 * closeOffer: hides the offer view.
 */
class GuideCloseOfferClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideCloseOfferClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.offerView.setVisibility(View.GONE);
	}
}
