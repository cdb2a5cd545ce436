/*
 * Logs the tap and opens SettingActivity with startActivityForResult and request code 1, so the
 * fragment's result handling gets a callback when settings close. No login is required.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class ProfileSettingClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileSettingClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        AppUtils.trackEvent(fragment.activity, "profile", "setting", "open", "");
        Intent intent = new Intent(fragment.activity, SettingActivity.class);
        // Request code 1 is the value the fragment's result handling must match for this launch.
        fragment.startActivityForResult(intent, 1);
        fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
