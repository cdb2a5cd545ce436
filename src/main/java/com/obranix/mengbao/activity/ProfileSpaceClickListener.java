/*
 * For a logged-in user, opens SpaceActivity with the fragment's userId and the nickname read from
 * config. A logged-out tap does nothing: no toast, no login redirect and no analytics event,
 * unlike the other gated profile listeners.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class ProfileSpaceClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileSpaceClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        if (fragment.isLoggedIn) {
            AppUtils.trackEvent(fragment.activity, "profile", "space", "open", "");
            Intent intent = new Intent(fragment.activity, SpaceActivity.class);
            intent.putExtra("uid", fragment.userId);
            intent.putExtra("nickname", AppUtils.getConfig("nickname"));
            fragment.startActivity(intent);
            fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
        }
    }
}
