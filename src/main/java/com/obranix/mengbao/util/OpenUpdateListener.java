package com.obranix.mengbao.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUpdateListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;
    
    OpenUpdateListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri uri = Uri.parse((String)checker.updateInfo.get("url"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        checker.context.startActivity(intent);
    }
}
