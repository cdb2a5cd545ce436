/*
 * Click listener that passes every click straight to MakeIconActivity.handleBack and holds no
 * state beyond that activity reference.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final MakeIconActivity makeIconActivity;

    ActionClickListener2(MakeIconActivity makeIconActivity) {
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void onClick(View v) {
        makeIconActivity.handleBack();
    }
}
