/*
 * Opens the album's external page when tapped, first logging an "album/detail/bottom" tracking
 * event tagged with the album id, then starting PageActivity with a fixed title and the album's
 * outer_url.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class AlbumDetailClickListener2 implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumDetailClickListener2(AlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(activity.context, "album", "detail", "bottom", activity.albumInfo.get("album_id")+"");
		Intent intent = new Intent(activity.context,PageActivity.class);
		intent.putExtra("title", "详情");
		// Appending "" turns the value into text, so a null outer_url is passed on as the string
		// "null" and does not throw.
		intent.putExtra("url",activity.albumInfo.get("outer_url")+"");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left,R.anim.page_move_out_left);
	}
}
