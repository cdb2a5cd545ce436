/*
 * Click listener that selects a makeup by position, then refreshes and applies it and logs the
 * choice; clicks are ignored while loading is shown.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

import org.json.JSONObject;

class MakeupSelectListener implements View.OnClickListener {
	final DressupActivity activity;
	private final int position;

	MakeupSelectListener(DressupActivity a, int position) {
		activity = a;
		this.position = position;
	}

	public void onClick(View v) {
		if (activity.loadingView.getVisibility() == View.VISIBLE) {
			return;
		}
		activity.selectedMakeup = position;
		activity.refreshMakeupSelection();
		activity.applyMakeup();
		// Position 0 is logged under a fixed label, while position p maps to template p-1; e.g.
		// position 3 logs the name of template 2.
		if (position == 0) {
			AppUtils.trackEvent(activity.context,
					"dressup", "selectMakeup", "原妆容",
					"");
		} else {
			JSONObject temp = (JSONObject) activity.makeupModel
					.getTemplates().opt(position - 1);
			AppUtils.trackEvent(activity.context,
					"dressup", "selectMakeup",
					temp.optString("name"), "");
		}
	}
}
