/*
 * Dialog button listener that only dismisses its dialog; it stores the delete click listener it
 * was created from.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    DeleteCancelListener(MyAlbumActivity.AlbumAdapter.DeleteClickListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final MyAlbumActivity.AlbumAdapter.DeleteClickListener adapter;
}
