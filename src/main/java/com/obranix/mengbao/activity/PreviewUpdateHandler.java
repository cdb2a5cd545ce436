/*
 * Handler that ends a preview render. It hides the loading view and, only while previewVisible is
 * set, shows filteredBitmap in the preview image.
 */
package com.obranix.mengbao.activity;

import android.os.Handler;
import android.os.Message;

/**
 * @ClassName: PreviewUpdateHandler
 * @Description: Handler，更新渲染预览
 * 
 */
class PreviewUpdateHandler extends Handler {
	private final  DressupActivity activity;
	PreviewUpdateHandler(DressupActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		activity.hideLoading();

		if(activity.previewVisible){
			activity.previewView.setImageBitmap(activity.filteredBitmap);
		}
	}
}
