/*
 * Opens PageActivity for the middle banner after logging an analytics event. BannerLoadCallback
 * attaches it, and it reaches the activity through two owner hops: first the callback, then the
 * handler.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class BannerClickListener implements View.OnClickListener {
    final BannerLoadCallback owner;
    private final String bannerId;
    private final String bannerTitle;
    private final String bannerLink;
    BannerClickListener(BannerLoadCallback callback,String id,String title,String link) {
      owner = callback;
      bannerId = id;
      bannerTitle = title;
      bannerLink = link;
    }
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(owner.owner.albumActivity.activity, "album", "banner", "middleBanner", "");
		Intent intent = new Intent(owner.owner.albumActivity.activity, PageActivity.class);
		// bannerId already carries the album_mb_ prefix added in AlbumDetailHandler; the id, title
		// and link are passed on exactly as captured.
		intent.putExtra("special_id", bannerId);
		intent.putExtra("title",bannerTitle);
		intent.putExtra("url", bannerLink);
		owner.owner.albumActivity.startActivity(intent);
		// The slide transition is set right after startActivity, so it applies to this launch.
		owner.owner.albumActivity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		
	}
	
}
