/*
 * Runnable that opens the sticker panel, makes the sticker layer visible and then hides the
 * loading view.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: ResetAndShowTask
 * 
 */
class ResetAndShowTask implements Runnable{
	private final  DressupActivity activity;
	ResetAndShowTask(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.openStickerPanel();

		activity.stickerLayer.setVisibility(View.VISIBLE);
		
		activity.hideLoading();
	}

}
