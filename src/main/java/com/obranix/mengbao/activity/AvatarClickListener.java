/*
 * Click handler for a comment avatar: it logs a tracking event, then opens SpaceActivity for the
 * commenter stored at a fixed index of commentList, using the page_move_in_left and
 * page_move_out_left transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.util.Map;

class AvatarClickListener implements
android.view.View.OnClickListener {

	final AlbumActivity activity;
	
	/**
	 * Index into commentList, fixed at construction; a click reads whatever entry sits at that
	 * index at that moment.
	 */
	final private int position;

	AvatarClickListener(AlbumActivity albumActivity, int index) {
		this.activity = albumActivity;
		this.position = index;
	}

	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(this.activity.context, "album", "comment", "icon", "");
		Intent intent = new Intent(this.activity.context,
				SpaceActivity.class);
		intent.putExtra("uid",(String) ((Map) this.activity.commentList.get(this.position)).get("uid"));
		intent.putExtra("nickname",
				(String) ((Map) this.activity.commentList.get(this.position)).get(
						"nickname"));
		this.activity.context.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}

}
