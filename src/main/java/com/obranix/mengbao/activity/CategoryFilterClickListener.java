/*
 * Moves the big-category highlight in the filter panel to the tapped entry and then asks the
 * activity to show that category's small categories. Buttons and icons are looked up by view tags
 * built from the category name. For example, cat_name A gives the tags bigcatA and bigcaticonA.
 */
package com.obranix.mengbao.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;

import java.util.Map;

class CategoryFilterClickListener implements View.OnClickListener {
	final SearchResourceActivity activity;
	private final int position;

	CategoryFilterClickListener(SearchResourceActivity searchResourceActivity, int position) {
		this.activity = searchResourceActivity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String previousCat = activity.selectedBigCat;
		// An empty selectedBigCat means nothing is selected yet, so there is no previous highlight
		// to clear. The old one is reset only when both its button and its icon are found.
		if (!previousCat.equals("")) {
			Button previousButton = (Button) activity.filterViewContentCatLayout.findViewWithTag("bigcat"
					+ previousCat);
			ImageView previousIcon = (ImageView) activity.filterViewContentCatLayout
					.findViewWithTag("bigcaticon" + previousCat);
			if ((previousButton != null) && (previousIcon != null)) {
				previousButton.setTextColor(Color.parseColor("#333333"));
				previousIcon.setVisibility(View.GONE);
			}
		}
		// The new name is stored before the lookups below, and the tracked label joins catName and
		// the selection, e.g. "X-A".
		activity.selectedBigCat = ((String) ((Map) activity.subCategories.get(position)).get("cat_name"));
		String selectedCat = activity.selectedBigCat;
		AppUtils.trackEvent(activity.hostActivity, "searchResource", "selectFilterCat",
				activity.catName + "-" + selectedCat, "");
		Button selectedButton = (Button) activity.filterViewContentCatLayout.findViewWithTag("bigcat"
				+ (String) ((Map) activity.subCategories.get(position)).get("cat_name"));
		ImageView selectedIcon = (ImageView) activity.filterViewContentCatLayout
				.findViewWithTag("bigcaticon"
						+ (String) ((Map) activity.subCategories.get(position)).get("cat_name"));
		selectedButton.setTextColor(Color.parseColor("#ee4b9a"));
		selectedIcon.setVisibility(View.VISIBLE);
		// The small-category list is rebuilt only after the highlight has moved.
		activity.showSmallCategories((String) ((Map) activity.subCategories.get(position)).get("cat_name"));
	}
}
