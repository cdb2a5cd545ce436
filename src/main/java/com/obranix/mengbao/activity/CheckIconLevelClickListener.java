/*
 * Click listener that records a createIcon event tagged checkIconLevel and then calls createIcon.
 * The event is logged before the icon work starts.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class CheckIconLevelClickListener implements View.OnClickListener {
    final DressupActivity activity;

    CheckIconLevelClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "dressup", "createIcon", "checkIconLevel", "");
        activity.createIcon();
    }
}
