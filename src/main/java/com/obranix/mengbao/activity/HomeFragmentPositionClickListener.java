package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 分类导航的图片：打开第 index 个分类
 */
class HomeFragmentPositionClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	private final int index;
	HomeFragmentPositionClickListener(HomeFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}
	@Override
	public void onClick(View v) {
		HomeFragment.callOpenNavItem(fragment, index);
	}
}
