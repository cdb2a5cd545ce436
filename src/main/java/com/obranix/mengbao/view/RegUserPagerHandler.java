/*
 * Handler tied to the looper of the thread that creates it. Any message, whatever its content,
 * moves the list's ViewPager to currentPosition, so other threads can switch pages through it.
 */
package com.obranix.mengbao.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class RegUserPagerHandler extends Handler {
	final RegUserListView listView;
	RegUserPagerHandler(RegUserListView listView) {
		super();
		this.listView = listView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		listView.viewPager.setCurrentItem(listView.currentPosition);
	}
}
