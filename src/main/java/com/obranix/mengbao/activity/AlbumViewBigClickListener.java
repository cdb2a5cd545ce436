/*
 * Handles a tap on the album's full-view control, but only once the image has loaded. Items whose
 * info has no file_id are routed by the album's tag: "dressup" or "editResource" applies the
 * resource, "openurl" opens the album's outer URL in PageActivity, and any other tag reveals the
 * save button and the enlarged image. Items that carry a file_id skip the tag check and get the
 * same reveal, tracked as "local". Each branch logs its own analytics label before acting.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class AlbumViewBigClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumViewBigClickListener(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    public void onClick(View view) {
        // Taps made before the image has loaded do nothing at all.
        if (activity.imageLoaded) {
            if (!activity.itemInfo.containsKey("file_id")) {
                activity.trackDetailClick("viewBig");
                // albumInfo must hold a tag here, because equals is called on it directly.
                if (((String) activity.albumInfo.get("tag")).equals("dressup") || ((String) activity.albumInfo.get("tag")).equals("editResource")) {
                    AppUtils.trackEvent(activity.context, "album", "viewBig", "useResource", "");
                    activity.useResource();
                    return;
                } else if (((String) activity.albumInfo.get("tag")).equals("openurl")) {
                    AppUtils.trackEvent(activity.context, "album", "viewBig", "detail", "");
                    Intent intent = new Intent(activity.context, PageActivity.class);
                    intent.putExtra("title", "详情");
                    // String.valueOf turns a missing outer_url into the text "null" instead of
                    // throwing.
                    intent.putExtra("url", (new StringBuilder(String.valueOf((String) activity.albumInfo.get("outer_url")))).toString());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                    return;
                } else {
                    AppUtils.trackEvent(activity.context, "album", "viewBig", "", "");
                    activity.saveBtn.setVisibility(View.VISIBLE);
                    activity.enlargeImageView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached only when itemInfo has a file_id, so tag routing and the detail-click
            // tracking are both skipped.
            AppUtils.trackEvent(activity.context, "album", "viewBig", "local", "");
            activity.saveBtn.setVisibility(View.VISIBLE);
            activity.enlargeImageView.setVisibility(View.VISIBLE);
        }
    }
}
