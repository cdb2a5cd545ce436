/*
 * Leaves sticker editing. Stickers are committed first, then the panel is closed, the sticker
 * layer hidden and the loading view dismissed.
 */
package com.obranix.mengbao.activity;

import android.view.View;

/**
 * @ClassName: HideStickerTask
 * 
 */
class HideStickerTask implements Runnable{
	private final  DressupActivity activity;
	HideStickerTask(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		activity.commitStickers();
		
		activity.closeStickerPanel();
		activity.stickerLayer.setVisibility(View.GONE);
		
		activity.hideLoading();
	}

}
