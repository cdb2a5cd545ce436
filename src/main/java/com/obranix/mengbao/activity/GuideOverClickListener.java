package com.obranix.mengbao.activity;

import com.obranix.mengbao.util.AppUtils;
import android.view.View;

/**
 * beginBtn on the last intro page: marks the guide as seen and shows the login guide.
 */
class GuideOverClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideOverClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 引导页已看过
		AppUtils.setConfig("viewGuide", "YES");
		activity.showLoginGuide();
	}
}
