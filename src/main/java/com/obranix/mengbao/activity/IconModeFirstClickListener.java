/*
 * Click handler that calls MakeIconActivity.chooseSource with 0, while the second mode listener
 * passes 2.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class IconModeFirstClickListener implements View.OnClickListener {
    final MakeIconActivity activity;

    IconModeFirstClickListener(MakeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseSource(0);
    }
}
