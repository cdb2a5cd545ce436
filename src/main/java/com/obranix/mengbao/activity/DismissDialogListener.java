/*
 * Dialog button listener that dismisses the dialog whatever button index it receives.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DismissDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
