package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;

/**
 * 首页搜索框：打开搜索页
 */
class SearchClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	SearchClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(fragment.activity, SearchSquareActivity.class);
		i.putExtra("fromTag", "search_home");
		fragment.startActivity(i);
		fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
