/*
 * Click listener for the filter bottom tab. It records a click_bottomTab event labelled filter,
 * then has the activity select the filter tab.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class FilterTabClickListener implements View.OnClickListener {
    final DressupActivity activity;

    FilterTabClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "dressup", "click_bottomTab", "filter", "");
        activity.selectTab("filter");
    }
}
