package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 加载失败后的重试按钮
 */
class HomeFragmentClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	HomeFragmentClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.loadData();
	}
}
