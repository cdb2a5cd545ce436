package com.obranix.mengbao.activity;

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
		activity.currentTag = Integer.parseInt(activity.tabs.get(position).get("id"));
		AppUtils.trackEvent(activity.context, "myRequestPs", "tab", activity.tabs.get(activity.currentTag).get("name"), "");
		// Paging is reset before loadData, so the new tag loads with fresh paging state.
		activity.resetPaging();
		activity.loadData();
	}

}
