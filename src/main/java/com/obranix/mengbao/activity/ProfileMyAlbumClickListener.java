/*
 * Logs the tap and opens MyAlbumActivity with the slide-left transition. Unlike the comment,
 * favorite and topic listeners, it doesn't require isLoggedIn.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class ProfileMyAlbumClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileMyAlbumClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        AppUtils.trackEvent(fragment.activity, "profile", "myAlbum", "open", "");
        Intent intent = new Intent(fragment.activity, MyAlbumActivity.class);
        fragment.startActivity(intent);
        // The transition override comes right after startActivity so that it applies to this
        // launch.
        fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
