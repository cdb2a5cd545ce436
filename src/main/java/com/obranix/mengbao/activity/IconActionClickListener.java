/*
 * Click handler that forwards to MakeIconActivity.checkLoginThenSave and does not use the clicked
 * view.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class IconActionClickListener implements View.OnClickListener {
    final MakeIconActivity activity;

    IconActionClickListener(MakeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkLoginThenSave();
    }
}
