/*
 * Click handler for the link tab; it switches the topic screen to link input mode.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicLinkTabListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicLinkTabListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        activity.setInputMode("link");
    }
}
