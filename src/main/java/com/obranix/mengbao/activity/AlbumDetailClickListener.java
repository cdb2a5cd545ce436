/*
 * Handles a tap on an album's detail control. It logs an album detail event carrying the album id,
 * then opens PageActivity with a fixed title and the album's outer_url, using the
 * page_move_in_left and page_move_out_left transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class AlbumDetailClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumDetailClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event label is album_id turned into text, so a missing key is logged as "null".
        AppUtils.trackEvent(activity.context, "album", "detail", "top", new StringBuilder().append(activity.albumInfo.get("album_id")).toString());
        Intent intent = new Intent(activity.context, PageActivity.class);
        intent.putExtra("title", "\u8be6\u60c5");
        // The page URL is albumInfo's outer_url. If that key is absent, the extra is the text
        // "null".
        intent.putExtra("url", new StringBuilder().append(activity.albumInfo.get("outer_url")).toString());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
