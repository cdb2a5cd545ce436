/*
 * Click listener for the iconresize bottom tab. It records a click_bottomTab event labelled
 * iconresize, then has the activity select that tab.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class IconResizeTabClickListener implements View.OnClickListener {
    final DressupActivity activity;

    IconResizeTabClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "dressup", "click_bottomTab", "iconresize", "");
        activity.selectTab("iconresize");
    }
}
