/*
 * Receives the downloaded profile avatar and scales it to 200 px wide, keeping its aspect ratio.
 * It then shows a masked copy in the fragment's icon view and saves the unmasked scaled bitmap to
 * the fragment's iconPath. A null bitmap is ignored.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

class ProfileAvatarLoadCallback implements ImageLoader.BitmapCallback {
    final ProfileFragment fragment;

    ProfileAvatarLoadCallback(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String s) {
        Bitmap scaledIcon;
        if (bitmap != null) {
            // The height keeps the ratio using integer math, so a 400x300 source becomes 200x150.
            scaledIcon = Bitmap.createScaledBitmap(bitmap, 200, bitmap.getHeight() * 200 / bitmap.getWidth(), true);
            fragment.iconView.setImageBitmap(AppUtils.applyIconMask(fragment.activity, scaledIcon));
            BitmapUtil.saveBitmap(scaledIcon, fragment.iconPath);
            return;
        }
        return;
    }
}
