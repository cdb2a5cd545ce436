package com.d.image;

import android.graphics.Bitmap;

/**
 * Action without a target; completion and errors are ignored.
 */
class BitmapAction extends Action {
	BitmapAction(Picasso picasso, Request data, int memoryPolicy, int networkPolicy,
			Object tag, String key) {
		// The target is null and there is no error resource or drawable, so there is nothing to
		// update when the load finishes or fails.
		super(picasso, null, data, memoryPolicy, networkPolicy, 0, null, key, tag, false);
	}

	@Override
	void complete(Bitmap result, Picasso.LoadedFrom from) {
	}

	@Override
	public void error() {
		// Do nothing
	}
}
