/*
 * Shows a loaded profile header background unchanged and saves that same bitmap to the fragment's
 * spacePicturePath. A null bitmap leaves both the view and the saved file untouched.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

class ProfileBackgroundLoadCallback implements ImageLoader.BitmapCallback {
    final ProfileFragment fragment;

    ProfileBackgroundLoadCallback(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String s) {
        if (bitmap != null) {
            fragment.headerBgView.setImageBitmap(bitmap);
            BitmapUtil.saveBitmap(bitmap, fragment.spacePicturePath);
        }
    }
}
