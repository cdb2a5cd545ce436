/*
 * Click listener that calls confirmLeaveTab on the activity; the listener itself changes no state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final DressupActivity activity;

    RefreshClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmLeaveTab();
    }
}
