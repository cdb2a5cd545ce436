package com.obranix.mengbao.util;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;
    
    DismissDialogListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
