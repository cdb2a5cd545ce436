/*
 * Fills a message row's icon once its bitmap has loaded, scaling it and applying the app's icon
 * mask.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class ImageLoadCallback implements ImageLoader.BitmapCallback {
    ImageLoadCallback(MessageFragment.MessageAdapter fragment) {
        this.fragment = fragment;
    }

    // 异步加载图片，加载完成时回调
    @Override
    public void onBitmapLoaded(Bitmap bitmap, String tag) {
        // The view is looked up by tag when the load finishes. If no view in the list carries that
        // tag any more, or loading gave no bitmap, the result is dropped.
        ImageView iconImage = (ImageView) fragment.fragment.listView.findViewWithTag(tag);
        if (iconImage == null || bitmap == null) {
            return;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Width is fixed at 100 with the aspect ratio kept, so a 200×300 bitmap becomes 100×150.
        int iconHeight = 100 * bmpHeight / bmpWidth;
        Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, 100, iconHeight, true);
        iconImage.setImageBitmap(AppUtils.applyIconMask(fragment.fragment.activity, iconBitmap));
    }

    final MessageFragment.MessageAdapter fragment;
}
