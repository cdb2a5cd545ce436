/*
 * Click listener bound to one smooth-tab position; it marks that position selected and sets the
 * draw view's smooth scale.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SmoothScaleClickListener implements View.OnClickListener {
    final DressupActivity activity;
    private final int position;

    SmoothScaleClickListener(DressupActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.smoothTab.setSelect(position);
        // Scale rises by 0.5 per position from 1.0 at position 1: position 0 gives 0.5, and
        // position 3 gives 2.0.
        float scale = 1F + (0.5F * (position - 1));
        activity.drawView.setDrawSmoothScale(scale);
    }
}
