/*
 * Click handler that records a tracking event and then starts SearchResourceActivity with the
 * keyword and name from the categoryList entry at its stored index.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.util.Map;

/**
 * Opens a keyword search for one entry of categoryList.
 */
class CategoryClickListener implements
android.view.View.OnClickListener {

	final AlbumActivity activity;

	/**
	 * Row index into categoryList, captured when the listener is created.
	 */
	final private int position;

	CategoryClickListener(AlbumActivity albumActivity, int index) {
		super();
		this.activity = albumActivity;
		this.position = index;

	}

	@Override
	public void onClick(View view) {
		// The event value is "" + album_id, so a missing album_id is sent as the text "null"
		// rather than failing.
		AppUtils.trackEvent(this.activity.context, "album",
				"album_catlist", (String) ((Map)this.activity.categoryList
                        .get(this.position)).get("cat_name"),
				"" + (String)this.activity.albumInfo.get("album_id"));
		Intent intent = new Intent(
				this.activity.context, SearchResourceActivity.class);
		intent.putExtra("fromTag", "album_catlist");
		intent.putExtra("keyword", (String) ((Map)this.activity.categoryList
                .get(this.position)).get("keyword"));
		intent.putExtra("catname", (String) ((Map)this.activity.categoryList
                .get(this.position)).get("cat_name"));
		this.activity.context.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}
}
