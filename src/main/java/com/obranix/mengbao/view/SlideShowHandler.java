/*
 * Handler on the creating thread's looper. Every message, whatever its content, moves the slide
 * show's ViewPager to currentPosition, so other threads can switch slides through it.
 */
package com.obranix.mengbao.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SlideShowHandler extends Handler {
	final SlideShowView slideShowView;

	SlideShowHandler(SlideShowView view) {
		super();
		slideShowView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		slideShowView.viewPager
				.setCurrentItem(slideShowView.currentPosition);

	}

}
