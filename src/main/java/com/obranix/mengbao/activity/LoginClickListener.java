/*
 * Click listener that opens LoginActivity with startActivityForResult and request code 0. The
 * outcome therefore returns to the activity's result callback under that code. It also applies the
 * left-moving page transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;

class LoginClickListener implements View.OnClickListener {
    final DressupActivity activity;

    LoginClickListener(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, LoginActivity.class);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
