/*
 * Click handler that hides the soft keyboard if the input method is active, then shows the tag
 * panel.
 */
package com.obranix.mengbao.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SendTopicKeyboardListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicKeyboardListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The window token from contentEdit names the window whose keyboard is hidden; flag 0
            // adds no extra hide conditions.
            imm.hideSoftInputFromWindow(activity.contentEdit.getApplicationWindowToken(), 0);
        }

        activity.showTagPanel();
    }
}
