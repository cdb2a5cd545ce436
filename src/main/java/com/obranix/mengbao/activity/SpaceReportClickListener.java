/*
 * Handles the report click on SpaceActivity. Once the space data has loaded, it opens PageActivity
 * on the "feedback" API URL with report parameters for the current user and the reported space.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

/**
 * 举报Button Click
 */
class SpaceReportClickListener implements View.OnClickListener {
	final SpaceActivity activity;
	SpaceReportClickListener(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        // if data not load or loading
        if (!this.activity.spaceLoaded) {
        	LoadingDialogs.showTipToast(this.activity.activity, "数据未加载完成", "error");
        } else {
            Intent reportIntent = new Intent(this.activity.activity, PageActivity.class);
            reportIntent.putExtra("title", "举报");
            // job, uid (the reporter, from config) and outer_id (the reported space's userId) are
            // appended with "&" after the URL from buildApiUrl.
            reportIntent.putExtra("url", AppUtils.buildApiUrl(this.activity.activity, "feedback")+"&job=report_space&uid="+AppUtils.getConfig("uid")+"&outer_id="+this.activity.userId);
            this.activity.startActivity(reportIntent);
            this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
        }
    }
}
