/*
 * Click listener that logs a square search event, then opens SearchSquareActivity with the fromTag
 * extra set to "search_square" and a left page-move animation.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class SquareSearchClickListener2 implements View.OnClickListener {
	final SquareFragment fragment;

	SquareSearchClickListener2(SquareFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(fragment.activity, "square", "search", "", "");
		Intent intent = new Intent(fragment.activity,
				SearchSquareActivity.class);
		intent.putExtra("fromTag", "search_square");
		fragment.activity.startActivity(intent);
		// overridePendingTransition comes right after startActivity so the animation applies to
		// this launch.
		fragment.activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}
}
