/*
 * Click handler for the comment screen's submit control; it forwards to submitComment on the
 * owning activity and keeps no state.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class SendCommentSubmitListener implements View.OnClickListener {
    final SendCommentActivity activity;

    SendCommentSubmitListener(SendCommentActivity sendCommentActivity) {
        activity = sendCommentActivity;
    }

    @Override
    public void onClick(View view) {
        activity.submitComment();
    }
}
