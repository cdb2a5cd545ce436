/*
 * Click handler that logs a help event, then opens the in-app page screen on the select-resource
 * tutorial with a slide-left transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

class SelectResourceHelpListener implements View.OnClickListener {
    final SelectResourceActivity activity;

    SelectResourceHelpListener(SelectResourceActivity selectResourceActivity) {
        activity = selectResourceActivity;
    }

    @Override
    public void onClick(View view) {
        com.obranix.mengbao.util.AppUtils.trackEvent(activity.activity, "home", "select_resource", "help", "");
        Intent mintent = new Intent(activity.activity, com.obranix.mengbao.activity.PageActivity.class);
        mintent.putExtra("title", "变萌宝教程");
        // The tag parameter is joined with "&" onto the query of the built intro URL.
        mintent.putExtra("url", com.obranix.mengbao.util.AppUtils.buildApiUrl(activity.activity, "main_intro") + "&tag=select_res");
        activity.startActivity(mintent);
        // overridePendingTransition is called right after startActivity so the slide-left pair
        // applies to this transition.
        activity.activity.overridePendingTransition(com.obranix.mengbao.R.anim.page_move_in_left, com.obranix.mengbao.R.anim.page_move_out_left);
    }
}
