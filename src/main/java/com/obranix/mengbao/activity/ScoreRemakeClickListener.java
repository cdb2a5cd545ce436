/*
 * Click listener that tracks a scoreRemake createIcon event, then resets the activity state before
 * calling createIcon, so icon creation starts from the reset state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class ScoreRemakeClickListener implements View.OnClickListener {
    final DressupActivity activity;

    ScoreRemakeClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "dressup", "createIcon", "scoreRemake", "");
        activity.resetState();
        activity.createIcon();
    }
}
