/*
 * Logs a following-open event, then asks the fragment to open its follow page with mode 1. The
 * follower listener passes 2 to the same method instead.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class ProfileFollowingClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileFollowingClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        AppUtils.trackEvent(fragment.activity, "profile", "following", "open", "");
        fragment.openFollowPage(1);
    }
}
