/*
 * Confirms an exit prompt: it dismisses the dialog first, then asks the SysApplication singleton
 * to finish all activities through finishAll.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

import com.obranix.mengbao.util.SysApplication;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SysApplication.getInstance().finishAll();
    }
}
