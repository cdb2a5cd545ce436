/*
 * Completes a sticker pick once its image has downloaded. It saves the bitmap to a temporary PNG,
 * then returns the file path with the sticker's config and resplus_id to the caller as result code
 * 1 and finishes. On a null bitmap it dismisses the loading dialog and shows a request-error toast
 * instead.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obranix.mengbao.R;
import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

class StickerDownloadCallback implements ImageLoader.BitmapCallback {
	final StickerActivity activity;
	private final int position;

	StickerDownloadCallback(StickerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, final String index) {
		if (bitmap != null) {
			// Every pick writes to this same fixed path.
			final String tmpFile = AppDirs.getTmpDir() + "/tmp_resplus.png";
			BitmapUtil.saveBitmap(bitmap, tmpFile);
			activity.loadingDialog.dismiss();
			Bundle bundle = new Bundle();
			bundle.putString("config", (String) ((java.util.Map) activity.stickerList.get(position)).get("config"));
			bundle.putString("file", tmpFile);
			bundle.putString("id", (String) ((java.util.Map) activity.stickerList.get(position)).get("resplus_id"));

			// The activity's own launch intent is reused as the result, so any extras it already
			// holds go back to the caller too.
			Intent intent = activity.getIntent();
			intent.putExtras(bundle);
			activity.activity.setResult(1, intent);
			activity.activity.finish();
			activity.overridePendingTransition(R.anim.page_move_in_right, R.anim.page_move_out_right);
		} else {
			activity.loadingDialog.dismiss();
			LoadingDialogs.showTipToast(activity.activity, activity.getString(R.string.request_error)
					.toString(), "error");
		}
	}
}
