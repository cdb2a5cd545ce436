/*
 * Click listener that passes every click, whatever view fired it, to performAction on the
 * DressupActivity given at construction.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final DressupActivity activity;

    ActionClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.performAction();
    }
}
