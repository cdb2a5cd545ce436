/*
 * Click handler that delegates to the activity's closeActivity and keeps no state beyond the
 * activity reference.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * Back control click; closes the screen.
 */
class SelectResourceBackListener implements View.OnClickListener {
    final SelectResourceActivity activity;

    SelectResourceBackListener(SelectResourceActivity selectResourceActivity) {
        activity = selectResourceActivity;
    }

    @Override
    public void onClick(View view) {
        activity.closeActivity();
    }
}
