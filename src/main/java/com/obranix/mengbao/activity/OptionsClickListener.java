/*
 * Click listener that calls toggleSubPanel on the DressupActivity for every click, whichever view
 * fired it.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {
    final DressupActivity activity;

    OptionsClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSubPanel();
    }
}
