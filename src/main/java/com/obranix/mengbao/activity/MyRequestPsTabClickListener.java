package com.obranix.mengbao.activity;

import java.util.Map;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class MyRequestPsTabClickListener implements View.OnClickListener {

	final MyRequestPsActivity activity;
	private final int position;
	MyRequestPsTabClickListener(MyRequestPsActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(View view) {
		// The tab's "id" must parse as an int, or parseInt throws on the UI thread.
		activity.selectedTab = Integer.parseInt((String) ((Map) activity.tabList.get(position)).get("id"));
		AppUtils.trackEvent(activity.activity, "myRequestPs", "tab", (String) ((Map) activity.tabList.get(activity.selectedTab)).get("name"), "");
		// The tabs are rebuilt to move the highlight, then reloadList restarts paging for the new tag.
		activity.buildNavTabs();
		activity.reloadList();
	}

}
