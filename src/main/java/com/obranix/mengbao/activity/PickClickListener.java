/*
 * Click listener that asks MakeIconActivity to choose a source, passing the fixed argument 1.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class PickClickListener implements View.OnClickListener {
    final MakeIconActivity makeIconActivity;

    PickClickListener(MakeIconActivity makeIconActivity) {
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void onClick(View v) {
        makeIconActivity.chooseSource(1);
    }
}
