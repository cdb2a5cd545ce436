/*
 * Dispatches MainActivity messages by what. For 0, obj is a String, and if it equals "check_msg"
 * locationRunnable starts on a new thread. For 1, tabManager switches to tab 1. Other values are
 * ignored.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {
    final MainActivity activity;

    MainMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 0) {
            String response = (String) msg.obj;
            // msg.obj must be a non-null String here, or the cast or the equals call throws.
            if (response.equals("check_msg")) {
                new Thread(activity.locationRunnable).start();
            }
        } else if (msg.what == 1) {
            activity.tabManager.selectTab(1);
        }
    }
}
