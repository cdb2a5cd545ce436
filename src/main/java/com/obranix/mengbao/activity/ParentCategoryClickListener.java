/*
 * Handles a tap on a filter entry that also sets the big category. It moves the highlight from the
 * previous small category to this entry and stores the entry's cat_name, parent_cat, and filter
 * name and keyword. Then it applies the filter.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import java.util.Map;

class ParentCategoryClickListener implements View.OnClickListener {
	final SearchResourceActivity activity;
	private final int position;

	ParentCategoryClickListener(SearchResourceActivity searchResourceActivity, int position) {
		this.activity = searchResourceActivity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The previous selection comes from the activity's small-category value at
		// selectedFilterIndex. An empty value means there is no highlight to reset.
		String previousCat = activity.getSmallCatValue(activity.selectedFilterIndex);
		if (!previousCat.equals("")) {
			Button previousButton = (Button) activity.filterViewContentItemLayout.findViewWithTag("catitem"
					+ previousCat);
			if (previousButton != null) {
				previousButton.setTextColor(Color.parseColor("#333333"));
			}
		}
		// Buttons are found by the tag catitem plus cat_name, e.g. catitemB for cat_name B.
		Button selectedButton = (Button) activity.filterViewContentItemLayout.findViewWithTag("catitem"
				+ (String) ((Map) activity.subCategories.get(position)).get("cat_name"));
		selectedButton.setTextColor(Color.parseColor("#ee4b9a"));
		activity.setSmallCatValue((String) ((Map) activity.subCategories.get(position)).get("cat_name"));
		activity.setBigCatValue((String) ((Map) activity.subCategories.get(position))
				.get("parent_cat"));
		activity.setFilterValue((String) ((Map) activity.subCategories.get(position)).get("cat_name"),
				(String) ((Map) activity.subCategories.get(position)).get("keyword"));
		// applyFilter runs last, after every setter has stored the new selection.
		activity.applyFilter();
	}
}
