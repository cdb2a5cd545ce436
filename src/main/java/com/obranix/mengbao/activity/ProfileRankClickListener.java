/*
 * Opens the rank_intro page inside PageActivity with a fixed title. The URL is built from the API
 * URL plus the uid and account_key read from config. No login check is made, so the config values
 * are appended as they are.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class ProfileRankClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileRankClickListener(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void onClick(View view) {
        AppUtils.trackEvent(fragment.activity, "profile", "rankPage", "open", "");
        Intent intent = new Intent(fragment.activity, PageActivity.class);
        intent.putExtra("title", "等级规则");
        String s = AppUtils.buildApiUrl(fragment.activity, "rank_intro");
        // Each extra parameter is joined with "&", so the URL from buildApiUrl must already
        // contain a query part for these to parse as parameters.
        intent.putExtra("url", (new StringBuilder(String.valueOf(s))).append("&uid=").append(AppUtils.getConfig("uid")).append("&account_key=").append(AppUtils.getConfig("account_key")).toString());
        fragment.startActivity(intent);
        fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
