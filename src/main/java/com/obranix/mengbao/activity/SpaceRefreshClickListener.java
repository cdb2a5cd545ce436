/*
 * Despite its name, this handler just calls SpaceActivity.goBack on click.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 退出Button Click
 */
class SpaceRefreshClickListener implements View.OnClickListener {
	final SpaceActivity activity;
	SpaceRefreshClickListener(SpaceActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        this.activity.goBack();
    }
}
