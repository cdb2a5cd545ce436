/*
 * On tap, logs a camera cancel event whose label is the activity's averageScore as text, then
 * returns the activity to its make view through showMakeView.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class IconCancelClickListener implements View.OnClickListener {
    final MakeIconActivity activity;

    IconCancelClickListener(MakeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.activity, "camera", "cancel", "", new StringBuilder().append(activity.averageScore).toString());
        activity.showMakeView();
    }
}
