/*
 * Handles a tap on the album's user icon: logs a tracking event with the viewed user's uid, then
 * opens SpaceActivity for that uid and nickname with a leftward slide transition.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class AlbumSpaceClickListener implements View.OnClickListener {

	final AlbumActivity activity;
	AlbumSpaceClickListener(AlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		AppUtils.trackEvent(activity.context, "album", "visitSpaceByIcon", "", activity.itemInfo.get("uid")+"");
		
		Intent intent = new Intent(activity.context, SpaceActivity.class);
		intent.putExtra("uid", activity.itemInfo.get("uid"));
		intent.putExtra("nickname", activity.itemInfo.get("nickname"));
		activity.startActivity(intent);
		// Must come right after startActivity so the slide animation applies to this transition.
		activity.context.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}

}
