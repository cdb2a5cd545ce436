/*
 * Click listener for the message page's login or retry control: it loads the message list once the
 * user is logged in and online.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class MessageClickListener implements View.OnClickListener {
    final MessageFragment fragment;

    MessageClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A "logined" value other than "YES" or no network opens LoginActivity with request code 0
        // instead of loading.
        if (!AppUtils.getConfig("logined").equals("YES") || !AppUtils.isNetworkAvailable(fragment.activity)) {
            Intent intent = new Intent(fragment.activity, LoginActivity.class);
            fragment.startActivityForResult(intent, 0);
            fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
        } else {
            fragment.noneTipLayout.setVisibility(View.GONE);
            fragment.loginButton.setVisibility(View.GONE);
            // The tip and button are hidden before the fetch starts, and the load runs on a new
            // thread rather than the UI thread.
            new Thread(fragment.loadRunnable).start();
        }
    }
}
