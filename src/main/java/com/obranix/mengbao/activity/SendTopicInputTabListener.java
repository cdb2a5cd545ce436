/*
 * Click handler for the input tab: it focuses the content field, forces the soft keyboard open for
 * it, and switches to text input mode.
 */
package com.obranix.mengbao.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SendTopicInputTabListener implements View.OnClickListener {
    final SendTopicActivity activity;

    SendTopicInputTabListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(View view) {
        // Focus comes first because showSoftInput only acts on the view that currently has focus.
        activity.contentEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.contentEdit, InputMethodManager.SHOW_FORCED);

        activity.setInputMode("text");
    }
}
