/*
 * Flips iconTipView on each tap. 0 is View.VISIBLE, so a visible tip becomes GONE and any other
 * state becomes VISIBLE.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ToggleVisibilityClickListener implements View.OnClickListener {
    final MakeCameraActivity activity;

    ToggleVisibilityClickListener(MakeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.iconTipView.setVisibility(activity.iconTipView.getVisibility() == 0 ? View.GONE : View.VISIBLE);
    }
}
