package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.R;

/**
 * “更多”筛选面板里的一个选项：点一下选中或取消（草稿，确定后才生效）
 */
class FilterMoreClickListener implements View.OnClickListener {
	final SearchResourceActivity activity;
	private final int index;

	FilterMoreClickListener(SearchResourceActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		boolean selected = !(Boolean) activity.moreSelected.get(index);
		activity.moreSelected.set(index, selected);
		v.setBackgroundResource(selected ? R.drawable.btn_red_roundbg : R.drawable.btn_red_roundbg_black);
	}
}
