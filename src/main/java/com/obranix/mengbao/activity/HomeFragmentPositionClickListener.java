package com.obranix.mengbao.activity;

/**
 * 分类导航的图片：打开第 index 个分类（同文字的 HomeFragmentIndexClickListener）
 */
class HomeFragmentPositionClickListener extends HomeFragmentIndexClickListener {
	HomeFragmentPositionClickListener(HomeFragment fragment, int index) {
		super(fragment, index);
	}
}
