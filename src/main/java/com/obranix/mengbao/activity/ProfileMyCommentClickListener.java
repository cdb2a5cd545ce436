/*
 * Opens MyCommentActivity with the slide-left transition when the fragment reports a logged-in
 * user. Otherwise it shows an error-style tip toast and sends the user to login instead. The
 * analytics event is recorded only on the logged-in path.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class ProfileMyCommentClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileMyCommentClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        if (!fragment.isLoggedIn) {
            LoadingDialogs.showTipToast(fragment.activity, "请先登录", "error");
            fragment.goToLogin();
            // Returning here keeps a logged-out tap from also launching the comment page.
            return;
        }
        AppUtils.trackEvent(fragment.activity, "profile", "myComment", "open", "");
        Intent intent = new Intent(fragment.activity, MyCommentActivity.class);
        fragment.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
