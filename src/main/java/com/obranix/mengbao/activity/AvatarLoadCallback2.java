/*
 * Receives bitmaps from ImageLoader for the comment list, finds the row ImageView whose tag equals
 * the image URL, and sets a 100-pixel-wide masked avatar on it.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class AvatarLoadCallback2
        implements ImageLoader.BitmapCallback
{
    final CommentListActivity.CommentAdapter holder;

    AvatarLoadCallback2(CommentListActivity.CommentAdapter commentadapter)
    {
        holder = commentadapter;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String s)
    {
        // Rows are matched by tag, so when no visible view carries this URL tag findViewWithTag
        // returns null and no image is set.
        ImageView imageView = (ImageView)holder.activity.listView.findViewWithTag(s);
        if(imageView != null && bitmap != null)
        {
            // Width is fixed at 100 and height keeps the aspect ratio; for example, 400x300
            // becomes 100x75, and the integer division truncates any fraction.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth(), true);
            bmp = AppUtils.applyIconMask(holder.activity.activity,bmp);
            imageView.setImageBitmap(bmp);
        }
    }

}
