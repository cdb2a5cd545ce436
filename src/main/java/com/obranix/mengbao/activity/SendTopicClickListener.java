package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;

/**
 * 发布按钮：打开发帖页，返回结果 1 时首页重新加载
 */
class SendTopicClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	SendTopicClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.activity, SendTopicActivity.class), 3);
		fragment.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
