/*
 * Handles the rank-rules click by opening PageActivity with the title 等级规则 and the "rank_intro"
 * API address, using the left-slide page transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

/**
 * 等级说明Button Click
 */
class SpaceRankRuleClickListener implements View.OnClickListener {
	final SpaceActivity activity;
	SpaceRankRuleClickListener(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        Intent ruleIntent = new Intent(this.activity.activity, PageActivity.class);
        ruleIntent.putExtra("title", "等级规则");
        // The page URL comes from buildApiUrl, so it follows the same base and parameters as the
        // other API calls.
        ruleIntent.putExtra("url", AppUtils.buildApiUrl(this.activity.activity, "rank_intro"));
        this.activity.startActivity(ruleIntent);
        this.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
