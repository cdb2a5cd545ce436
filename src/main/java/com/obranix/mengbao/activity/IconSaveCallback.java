package com.obranix.mengbao.activity;

import android.graphics.Bitmap;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.BitmapUtil;
import com.obranix.mengbao.util.ImageLoader;

/**
 * Saves a loaded face bitmap as a PNG named after iconName in the icons directory.
 */
class IconSaveCallback implements ImageLoader.BitmapCallback {
    final DressupActivity activity;

    IconSaveCallback(DressupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        // A null bitmap is ignored: nothing is saved and iconSaved is left unchanged.
        if(bitmap != null){
            BitmapUtil.saveBitmap(bitmap, AppDirs.getIconsDir() + "/" + activity.iconName + ".png");
            activity.loadFaceData();
            activity.iconSaved = true;
            activity.loadBigImage();
        }
    }
}
