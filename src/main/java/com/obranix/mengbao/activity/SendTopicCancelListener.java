/*
 * Dialog button handler that dismisses the dialog and does nothing else, so the topic screen stays
 * as it was.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class SendTopicCancelListener implements DialogInterface.OnClickListener {
    final SendTopicActivity activity;

    SendTopicCancelListener(SendTopicActivity sendTopicActivity) {
        activity = sendTopicActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
