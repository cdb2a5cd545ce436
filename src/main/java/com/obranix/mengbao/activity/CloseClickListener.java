/*
 * Click listener that hands every click to onBackAction on the DressupActivity given at
 * construction.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final DressupActivity activity;

    CloseClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackAction();
    }
}
