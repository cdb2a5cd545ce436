/*
 * Handles a tap on the follow button by logging a searchResource/follow event and calling the
 * activity's loadWithLogin.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class FollowClickListener2 implements View.OnClickListener {
	final SearchResourceActivity activity;

	FollowClickListener2(SearchResourceActivity searchResourceActivity) {
		this.activity = searchResourceActivity;
	}

	@Override
	public void onClick(View v) {
		 AppUtils.trackEvent(activity.hostActivity, "searchResource", "follow", "", "");
	    activity.loadWithLogin();
	}
}
