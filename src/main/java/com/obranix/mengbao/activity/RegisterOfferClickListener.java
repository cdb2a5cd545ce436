/*
 * Opens a link from the registration screen in PageActivity. The title and URL are fixed when
 * RegisterResponseHandler2 builds this listener from the server reply, and each tap tracks a
 * guide/offer/detail event first.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class RegisterOfferClickListener implements View.OnClickListener{
	final RegisterResponseHandler2 handler;
	private final String url;
	private final String title;

	RegisterOfferClickListener(RegisterResponseHandler2 handler, String title, String url){
		this.handler = handler;
		this.title = title;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(this.handler.activity.activity, "guide", "offer", "detail", "");
		Intent intent = new Intent(this.handler.activity.activity, PageActivity.class);
		// The special_id joins a fixed prefix with the offer text the handler stored in tempText.
		intent.putExtra("special_id", "guide_offer_" + this.handler.activity.tempText);
		intent.putExtra("title", this.title);
		intent.putExtra("url", this.url);
		this.handler.activity.startActivity(intent);
		this.handler.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	} 
}
