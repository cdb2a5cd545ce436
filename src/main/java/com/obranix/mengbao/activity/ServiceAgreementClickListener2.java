/*
 * Opens PageActivity on the service agreement page, passing a title extra and the service_intro
 * API URL, with a left-slide transition. It works from any Activity because it only needs
 * startActivity and overridePendingTransition.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class ServiceAgreementClickListener2 implements View.OnClickListener {
	final Activity activity;
	ServiceAgreementClickListener2(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent pageIntent = new Intent(activity, PageActivity.class);
		pageIntent.putExtra("title", "服务协议");
		pageIntent.putExtra("url", AppUtils.buildApiUrl(activity, "service_intro"));
		activity.startActivity(pageIntent);
		activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
