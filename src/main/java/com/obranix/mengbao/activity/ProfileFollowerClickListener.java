/*
 * Logs a follower-open event, then asks the fragment to open its follow page with mode 2. The
 * following-list listener passes 1 to the same method instead.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class ProfileFollowerClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileFollowerClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        AppUtils.trackEvent(fragment.activity, "profile", "follower", "open", "");
        fragment.openFollowPage(2);
    }
}
