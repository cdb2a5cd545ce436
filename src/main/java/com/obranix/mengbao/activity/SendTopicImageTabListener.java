/*
 * Click handler for the image tab; it switches the topic screen to image input mode.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicImageTabListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicImageTabListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        activity.setInputMode("img");
    }
}
