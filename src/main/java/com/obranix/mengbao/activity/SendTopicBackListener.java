/*
 * Click handler for the topic screen's back control; it calls confirmExit rather than closing the
 * screen directly.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicBackListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicBackListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmExit();
    }
}
