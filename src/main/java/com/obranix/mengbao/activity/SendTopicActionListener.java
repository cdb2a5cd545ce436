/*
 * Click handler for the topic screen's publish action; it only calls publish on the owning
 * activity.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicActionListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicActionListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        activity.publish();
    }
}
