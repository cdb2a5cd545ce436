/*
 * Opens PageActivity for the top banner when it is tapped. It first logs a searchResource/banner
 * event, then passes special_id, title and url as intent extras, reaching the activity through the
 * callback's handler.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class BannerClickListener2 implements View.OnClickListener {
	final BannerImageCallback bannerCallback;
	private final String specialId;
	private final String title;
	private final String url;

	BannerClickListener2(BannerImageCallback bannerImageCallback, String specialId, String title, String url) {
		this.bannerCallback = bannerImageCallback;
		this.specialId = specialId;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(bannerCallback.handler.activity.hostActivity, "searchResource", "banner", "topBanner", "");
		Intent intent = new Intent(bannerCallback.handler.activity.hostActivity, PageActivity.class);
		intent.putExtra("special_id", this.specialId);
		intent.putExtra("title", this.title);
		intent.putExtra("url", this.url);
		bannerCallback.handler.activity.startActivity(intent);
		// overridePendingTransition must follow startActivity to apply the left-slide animation to
		// this transition.
		bannerCallback.handler.activity.overridePendingTransition( R.anim.page_move_in_left,R.anim.page_move_out_left);
	}
}
