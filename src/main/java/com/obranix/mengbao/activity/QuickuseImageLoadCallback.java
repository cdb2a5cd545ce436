/*
 * Applies a loaded resource thumbnail to the quick-use list view whose tag equals the load key. It
 * sizes that view to 50 dp wide, with the height following the bitmap's aspect ratio. For the item
 * at position 0, when the activity isn't busy, the same bitmap also fills the preview background
 * at full screen height, centered horizontally.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class QuickuseImageLoadCallback implements ImageLoader.BitmapCallback {

    final QuickuseActivity activity;

    private final int position;

    QuickuseImageLoadCallback(QuickuseActivity quickuseactivity, int i) {
        super();
        position = i;
        activity = quickuseactivity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String s) {
        ImageView imageview = (ImageView) activity.resourceListView.findViewWithTag(s);
        // If no view in the list carries this key as its tag, or the bitmap is null, the result is
        // dropped.
        if (imageview == null || bitmap == null) {
            return;
        }
        imageview.setImageBitmap(bitmap);
        int i = AppUtils.dpToPx(activity.context, 50.0F);
        // If i is 150 px, a 300x600 bitmap gets a 150x300 view.
        int j = (bitmap.getHeight() * i) / bitmap.getWidth();
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(i, j);
        imageview.setLayoutParams(layoutparams);
        // The first resource also fills the full-height, horizontally centered preview
        if (position == 0 && !activity.isBusy) {
            int k = AppUtils.getScreenHeight(activity.context);
            // Here the width follows the screen height: on a 1920 px tall screen, a 300x600 bitmap
            // becomes 960 px wide. The margins below then split the remaining width evenly on both
            // sides.
            int l = (int) ((1.0F * (float) k) / (float) bitmap.getHeight() * (float) bitmap.getWidth());
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(l, k);
            layoutparams1.setMargins((AppUtils.getScreenWidth(activity.context) - l) / 2, 0, (AppUtils.getScreenWidth(activity.context) - l) / 2, 0);
            activity.resBgImageView.setLayoutParams(layoutparams1);
            activity.resBgImageView.setImageBitmap(bitmap);
            activity.resBgImageView.setVisibility(View.VISIBLE);
            return;
        }
    }
}
