/*
 * Click handler for the comment screen's back control; it only delegates to exitWithAnimation on
 * the owning activity.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendCommentBackListener implements View.OnClickListener {
    final SendCommentActivity activity;

    SendCommentBackListener(SendCommentActivity sendCommentActivity) {
        activity = sendCommentActivity;
    }

    @Override
    public void onClick(View view) {
        activity.exitWithAnimation();
    }
}
