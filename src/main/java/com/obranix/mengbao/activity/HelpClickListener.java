/*
 * Opens the help page in PageActivity, after logging an analytics event.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

// 打开使用说明页
class HelpClickListener implements View.OnClickListener {
    final MakeIconActivity makeIconActivity;

    HelpClickListener(MakeIconActivity makeIconActivity) {
        this.makeIconActivity = makeIconActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(makeIconActivity.activity, "camera", "select_camera_type", "help", "");

        Intent intent = new Intent(makeIconActivity.activity, PageActivity.class);
        intent.putExtra("title", "使用教程");
        // The tag is added with "&" as a further query parameter on the main_intro URL. The page
        // then slides in from the left.
        String url = AppUtils.buildApiUrl(makeIconActivity.activity, "main_intro") + "&tag=makeicon";
        intent.putExtra("url", url);
        makeIconActivity.startActivity(intent);
        makeIconActivity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
