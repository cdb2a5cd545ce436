/*
 * Handles a click on one album item at a fixed position. It records tracking events, then opens
 * one of two screens: PageActivity on the album's outer URL when the album's tag is openurl, or
 * ViewGroupImgActivity on the group image list, starting at this item.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class AlbumItemClickListener3 implements View.OnClickListener {
	AlbumItemClickListener3(AlbumActivity activity, int index) {
		this.activity = activity;
		position = index;
	}
	
	public void onClick(View v) {		
		AppUtils.trackEvent(activity.activity, "album", "viewGroupimgBig", "", "");
		activity.trackDetailClick("viewBig");				
		// equals is called on the stored tag directly, so albumInfo must contain a tag entry
		// before any click.
		if (activity.albumInfo.get("tag").equals("openurl")) {
			AppUtils.trackEvent(activity.activity, "album", "viewBig", "detail", "");
			Intent intent = new Intent(activity.activity, PageActivity.class);
			intent.putExtra("title", "详情");
			// Appending an empty string passes the outer_url value to the intent as a String.
			intent.putExtra("url", activity.albumInfo.get("outer_url") + "");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);									
		} else {
			Bundle data = new Bundle();
			// The list travels as a Serializable extra, so groupImgList and its elements must be
			// serializable.
			data.putSerializable("data", activity.groupImgList);
			Intent intent = new Intent(activity.activity, ViewGroupImgActivity.class);
			// The viewer opens at this item's index in groupImgList.
			intent.putExtra("currentIndex", position);
			intent.putExtra("fromTag", "topic_detail");
			intent.putExtras(data);
			activity.startActivity(intent);
			activity.activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
		}		
	}
	
	final AlbumActivity activity;
	private final int position;
}
