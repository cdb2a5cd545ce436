/*
 * Receives the main picture loaded for the editing activity. On success it stores the bitmap as
 * the activity's source bitmap and displays it. On failure it shows a request-error tip and closes
 * the page.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

class BitmapLoadCallback implements ImageLoader.BitmapCallback{
	final EditResourceActivity activity;
	BitmapLoadCallback(EditResourceActivity activity)
	{
		super();
		this.activity = activity;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if(bitmap!=null){
			activity.sourceBitmap = bitmap;
			activity.showImage();
		} else {
			// 大图加载失败：提示后关闭页面，没有图片可编辑
			LoadingDialogs.showTipToast(activity, activity.getString(R.string.request_error), "error");
			activity.closePage();
		}
		// The loading dialog is dismissed on both the success and the failure path.
		activity.loadingDialog.dismiss();
	}

}
