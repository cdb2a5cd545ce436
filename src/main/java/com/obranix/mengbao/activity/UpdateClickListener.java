/*
 * Click listener that calls checkUpdate on the DressupActivity for every click on its view.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    final DressupActivity activity;

    UpdateClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkUpdate();
    }
}
