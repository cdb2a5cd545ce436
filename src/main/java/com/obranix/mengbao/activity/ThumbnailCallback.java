/*
 * Sets a chat image once ImageLoader returns it. The bitmap is scaled to 100 pixels wide, masked,
 * and placed into the ImageView captured at construction.
 */
package com.obranix.mengbao.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;

class ThumbnailCallback implements ImageLoader.BitmapCallback
{
    final ChatMessageAdapter adapter;


    private final ImageView imageView;

    ThumbnailCallback(ChatMessageAdapter chatmessageadapter,
            ImageView imageview)
    {
        adapter = chatmessageadapter;
        imageView = imageview;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url)
    {
        // A null bitmap leaves the view unchanged; the target is the captured view, not one looked
        // up by URL tag.
        if(bitmap != null) {
            // The height keeps the aspect ratio; for example, 200x300 becomes 100x150.
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, 100, bitmap.getHeight() * 100 / bitmap.getWidth(), true);
            newbitmap = AppUtils.applyIconMask(adapter.context,newbitmap);
            imageView.setImageBitmap(newbitmap);
        }

    }

}
