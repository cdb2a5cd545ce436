package com.obranix.mengbao.activity;

import android.view.View;

/** 抠图页的擦除（erase）和涂抹按钮：画笔切换模式并显示 */
class MattingModeClickListener implements View.OnClickListener {
	final DressupActivity activity;
	final boolean erase;

	MattingModeClickListener(DressupActivity activity, boolean erase) {
		this.activity = activity;
		this.erase = erase;
	}

	@Override
	public void onClick(View v) {
		activity.startMatting(erase);
	}
}
