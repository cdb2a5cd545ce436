/*
 * Forwards an item tap to the activity's openDetail with the position reduced by one, so tap
 * position 3 opens index 2, printing and swallowing any exception.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class StickerItemClickListener implements com.a.a.a.a.d.c {
	final StickerActivity activity;

	StickerItemClickListener(StickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.a.a.a.a.d adapterView, View view, int position, long id) {
		try {
			activity.openDetail(position - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
