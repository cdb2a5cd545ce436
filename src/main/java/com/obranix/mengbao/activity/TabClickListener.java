/*
 * Switches the comment tab. It logs a "myComment/tab" event with the tab's name, sets currentTab
 * from the tab's "id", redraws the navbar and reloads the comments.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class TabClickListener implements View.OnClickListener {
	final MyCommentActivity activity;
	private final int position;
	
	TabClickListener(MyCommentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(activity.activity, "myComment", "tab",activity.navItems.get(this.position).get("name"), "");
		// parseInt needs a whole-number id, e.g. "2" gives tab 2, and any other text throws;
		// currentTab is set before setupNavbar and reload so both read the new tab.
		activity.currentTab = Integer.parseInt((String) activity.navItems.get(
				this.position).get("id"));
		activity.setupNavbar();
		activity.reload();
	}
}
