/*
 * Click listener that records an album digg tracking event for the current album id, then either
 * shows a cancelable loading dialog and calls diggAlbum, or asks the user to log in through
 * startLogin.
 */
package com.obranix.mengbao.activity;

import android.view.View;

import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class AlbumDiggClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumDiggClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.trackEvent(activity.context, "album", "digg", "top", activity.albumInfo.get("album_id") + "");
        // Only the exact value YES counts as logged in. Any other value, including an empty one,
        // takes the login branch.
        if(AppUtils.getConfig("logined").equals("YES")){
            activity.loadingDialog = LoadingDialogs.showCancelableLoadingDialog(activity.context, "");
            activity.diggAlbum("");
        }else{
            activity.startLogin("digg", "\u8bf7\u5148\u767b\u5f55");
        }
    }
}
