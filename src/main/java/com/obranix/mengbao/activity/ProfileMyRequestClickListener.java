/*
 * Opens MyRequestPsActivity for a logged-in user, passing isUserRequest false.
 * ProfileUserRequestClickListener opens the same activity with true. Logged-out taps get an
 * error-style tip toast and the login redirect, and no analytics event.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class ProfileMyRequestClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileMyRequestClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        if (!fragment.isLoggedIn) {
            LoadingDialogs.showTipToast(fragment.activity, "请先登录", "error");
            fragment.goToLogin();
            return;
        }
        AppUtils.trackEvent(fragment.activity, "profile", "myRequestps", "open", "");
        Intent intent = new Intent(fragment.activity, MyRequestPsActivity.class);
        // This false flag is the only thing that separates this entry from the user-request entry.
        intent.putExtra("isUserRequest", false);
        fragment.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
