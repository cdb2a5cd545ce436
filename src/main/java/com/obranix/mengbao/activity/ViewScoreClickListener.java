/*
 * Click listener that tracks a viewScore event labelled with the current icon score, resets the
 * activity state, then makes the score view visible. The reset runs first, so the score view is
 * shown after the reset.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class ViewScoreClickListener implements View.OnClickListener {
    final DressupActivity activity;

    ViewScoreClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "dressup", "viewScore", "", activity.iconScore + "");
        activity.resetState();
        activity.scoreView.setVisibility(View.VISIBLE);
    }
}
