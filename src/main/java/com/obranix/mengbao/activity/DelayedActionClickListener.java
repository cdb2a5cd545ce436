/*
 * Click listener that shows the activity's loading state at once, then posts a
 * DelayedActionRunnable that dismisses the panel 300 milliseconds later.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.view.View;

class DelayedActionClickListener implements View.OnClickListener {
    final DressupActivity activity;

    DelayedActionClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading();
        // A Handler created this way posts back to the looper of the clicking thread.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new DelayedActionRunnable(this), 300);
    }
}
