/*
 * Ends the loading indicator when DressupActivity's image load returns, and applies the bitmap
 * only if it loaded and requestCode is 31.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.ImageLoader;

class DressupBitmapCallback implements ImageLoader.BitmapCallback {

    final DressupActivity activity;

    DressupBitmapCallback(DressupActivity outer){
        activity = outer;
    }

    @Override
    public void onBitmapLoaded(Bitmap mDrawable, String url){
        activity.hideLoading();

        // A null bitmap still hides loading but leaves the current image unchanged.
        if(mDrawable != null && activity.requestCode == 31)
        {
            activity.applyLoadedBitmap(mDrawable);
        }

    }

}
