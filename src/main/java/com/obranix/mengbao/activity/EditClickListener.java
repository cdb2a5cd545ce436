/*
 * Click listener that asks MyAlbumActivity to leave the page on every click.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final MyAlbumActivity activity;

    EditClickListener(MyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitPage();
    }
}
