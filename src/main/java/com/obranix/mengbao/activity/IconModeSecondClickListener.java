/*
 * Click handler passing 2 to MakeIconActivity.chooseSource, while the first mode listener passes
 * 0.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class IconModeSecondClickListener implements View.OnClickListener {
    final MakeIconActivity activity;

    IconModeSecondClickListener(MakeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.chooseSource(2);
    }
}
