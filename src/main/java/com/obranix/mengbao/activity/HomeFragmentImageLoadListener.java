package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

/**
 * 列表头像加载完成：按 tag 找到头像，缩放到 100px 宽并加遮罩
 */
class HomeFragmentImageLoadListener implements ImageLoader.BitmapCallback {
	final HomeFragment.HomeAdapter adapter;
	HomeFragmentImageLoadListener(HomeFragment.HomeAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tag) {
		HomeFragment fragment = adapter.fragment;
		ImageView iconImage = (ImageView) fragment.listView.findViewWithTag(tag);
		if (iconImage == null || bitmap == null) {
			return;
		}
		Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100 * bitmap.getHeight() / bitmap.getWidth(), true);
		iconImage.setImageBitmap(AppUtils.applyIconMask(fragment.activity, iconBitmap));
	}
}
