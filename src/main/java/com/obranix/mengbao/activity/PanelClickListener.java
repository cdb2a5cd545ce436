/*
 * Click listener that calls showPanel on the DressupActivity given at construction for any clicked
 * view.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final DressupActivity activity;

    PanelClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPanel();
    }
}
