/*
 * Handler that calls refreshLayout on the activity for every message, ignoring its what, obj and
 * arguments.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final DressupActivity activity;

    RefreshHandler(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
        activity.refreshLayout();
    }
}
