/*
 * Binds a loaded bitmap, or an error image, to an ImageView held through the base Action's target
 * reference, then notifies an optional Callback. complete and error both return quietly once the
 * view has been collected, so the callback fires only while the view still exists. clear also
 * drops the callback, so a cleared action cannot report to it afterwards.
 */
package com.d.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewAction extends Action {
    Callback callback;

    ImageViewAction(Picasso picasso, ImageView imageView, Request data, int memoryPolicy,
            int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag, Callback callback,
            boolean noFade) {
        super(picasso, imageView, data, memoryPolicy, networkPolicy, errorResId, errorDrawable, key,
                tag, noFade);
        this.callback = callback;
    }

    @Override
    public void complete(Bitmap result, Picasso.LoadedFrom from) {
        // A null bitmap breaks the contract of complete, so it fails loudly instead of leaving the
        // view unchanged.
        if (result == null) {
            throw new AssertionError(
                    String.format("Attempted to complete action with no result!\n%s", this));
        }

        ImageView target = (ImageView) this.target.get();
        if (target == null) {
            return;
        }

        Context context = picasso.context;
        boolean debugging = picasso.debugging;
        ImageSetter.set(target, context, result, from, memoryPolicy, debugging);

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void error() {
        ImageView target = (ImageView) this.target.get();
        if (target == null) {
            return;
        }
        // A resource id wins over a drawable, and zero means no resource. With neither set, the
        // view keeps its current image but the callback still hears onError.
        if (errorResId != 0) {
            target.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            target.setImageDrawable(errorDrawable);
        }

        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    void clear() {
        super.clear();
        if (callback != null) {
            callback = null;
        }
    }
}
