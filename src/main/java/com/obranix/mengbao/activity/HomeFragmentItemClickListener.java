package com.obranix.mengbao.activity;

import android.view.View;

class HomeFragmentItemClickListener implements com.a.a.a.a.d.c {

	final HomeFragment fragment;
	HomeFragmentItemClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(com.a.a.a.a.d itemView, View view, int position, long itemId) {
		// 列表前有下拉刷新头和首页头部两个 header
		HomeFragment.callOpenItem(fragment, position - 2);
	}
}
