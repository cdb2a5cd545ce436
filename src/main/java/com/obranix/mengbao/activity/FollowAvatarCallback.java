package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

/**
 * 头像加载完成：按 tag 找到该行头像，缩放到 100px 宽并加遮罩
 */
class FollowAvatarCallback implements ImageLoader.BitmapCallback {
	final FollowActivity.FollowAdapter adapter;
	FollowAvatarCallback(FollowActivity.FollowAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		FollowActivity activity = adapter.activity;
		ImageView imageView = (ImageView) activity.listView.findViewWithTag(tag);
		if (imageView != null && bitmap != null) {
			bitmap = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth(), true);
			imageView.setImageBitmap(AppUtils.applyIconMask(activity, bitmap));
		}
	}
}
