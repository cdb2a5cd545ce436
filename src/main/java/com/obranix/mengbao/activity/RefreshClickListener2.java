package com.obranix.mengbao.activity;

import android.view.View;

/**
 * 回到顶部按钮
 */
class RefreshClickListener2 implements View.OnClickListener {
	final HomeFragment fragment;
	RefreshClickListener2(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.scrollToTop();
	}
}
