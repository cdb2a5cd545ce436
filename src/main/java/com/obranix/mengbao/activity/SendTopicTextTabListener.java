/*
 * Click handler for the text tab; it switches to text input mode but, unlike the input tab
 * handler, neither focuses the field nor opens the keyboard.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicTextTabListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicTextTabListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        activity.setInputMode("text");
    }
}
