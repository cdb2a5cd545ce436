/*
 * Dialog button listener that dismisses its dialog, deletes the current album item, and records an
 * analytics event.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

import com.obranix.mengbao.util.AppUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    DeleteConfirmListener(MyAlbumActivity.AlbumAdapter.DeleteClickListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // MyAlbumActivity is reached through the delete listener's adapter. The dialog is closed
        // first, and the event is tracked only after deleteItem returns.
        adapter.adapter.activity.deleteItem();
        AppUtils.trackEvent(adapter.adapter.activity.context, "myAlbum", "delete", "", "");
    }

    final MyAlbumActivity.AlbumAdapter.DeleteClickListener adapter;
}
