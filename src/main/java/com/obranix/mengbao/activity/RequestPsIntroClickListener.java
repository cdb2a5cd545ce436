/*
 * Opens the tutorial page in PageActivity under a fixed Chinese title, after tracking a
 * dressup/requestps/intro event that carries the current itemId.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class RequestPsIntroClickListener implements View.OnClickListener{

	final RequestPsActivity activity;

	RequestPsIntroClickListener(RequestPsActivity requestpsactivity){
		activity = requestpsactivity;
	}

	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(this.activity.activity, "dressup", "requestps", "intro", ""+(activity.itemId));
		Intent intent = new Intent(this.activity.activity, PageActivity.class);
		intent.putExtra("title", "变萌宝教程");
		// The tag is appended with an ampersand, so the main_intro URL is expected to already have
		// a query part.
		intent.putExtra("url", AppUtils.buildApiUrl(this.activity.activity, "main_intro")+"&tag=requestps");
		this.activity.startActivity(intent);
		this.activity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
