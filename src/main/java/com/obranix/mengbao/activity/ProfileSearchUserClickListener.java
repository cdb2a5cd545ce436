/*
 * Opens SearchUserActivity with the slide-left transition for a logged-in user. A logged-out tap
 * instead shows an error-style tip toast and goes to login. The searchUser event is logged only
 * when the search page opens.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class ProfileSearchUserClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileSearchUserClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        if (!fragment.isLoggedIn) {
            LoadingDialogs.showTipToast(fragment.activity, "请先登录", "error");
            fragment.goToLogin();
            // This return keeps a logged-out tap from opening the search page as well.
            return;
        }
        AppUtils.trackEvent(fragment.activity, "profile", "searchUser", "open", "");
        Intent intent = new Intent(fragment.activity, SearchUserActivity.class);
        fragment.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
