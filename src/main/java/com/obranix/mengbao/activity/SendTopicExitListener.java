/*
 * Dialog button handler that confirms leaving the topic screen: it dismisses the dialog, finishes
 * the activity and plays the slide-right exit animation.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class SendTopicExitListener implements DialogInterface.OnClickListener {
    final SendTopicActivity activity;

    SendTopicExitListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before finish so it is not left attached to a window that is
        // being torn down.
        dialog.dismiss();
        activity.finish();
        activity.overridePendingTransition(com.obranix.mengbao.R.anim.page_move_in_right, com.obranix.mengbao.R.anim.page_move_out_right);
    }
}
