/*
 * Logs a login-open event and delegates to the fragment's goToLogin. Unlike the gated profile
 * listeners, it checks nothing first.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;

class ProfileLoginClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileLoginClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        AppUtils.trackEvent(fragment.activity, "profile", "login", "open", "");
        fragment.goToLogin();
    }
}
