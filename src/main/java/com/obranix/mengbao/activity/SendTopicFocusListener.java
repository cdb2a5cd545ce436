/*
 * Focus listener that switches the topic screen to text input mode whenever the watched view gains
 * focus; losing focus changes nothing.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendTopicFocusListener implements View.OnFocusChangeListener {
    final SendTopicActivity activity;

    SendTopicFocusListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onFocusChange(View view, boolean isfocus) {
        if (isfocus) {
            activity.setInputMode("text");
        }
    }
}
