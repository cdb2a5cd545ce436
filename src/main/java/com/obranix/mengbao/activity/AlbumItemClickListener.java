/*
 * Item click callback for the album list that opens the matching item in MyAlbumActivity.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.a.a.a.a.d;

class AlbumItemClickListener implements d.c {
    final MyAlbumActivity activity;

    AlbumItemClickListener(MyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d parent, View view, int position, long id) {
        try {
            // The list position is shifted by one, so position 1 opens item 0; any exception
            // thrown while opening is printed and ignored.
            activity.openItem(position - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
