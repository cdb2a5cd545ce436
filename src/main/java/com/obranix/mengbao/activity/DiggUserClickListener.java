/*
 * Opens SpaceActivity for one user from the digg list. position is fixed when the listener is
 * made, so it must still index the same entry of diggUserList at click time.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class DiggUserClickListener implements android.view.View.OnClickListener {

	final AlbumActivity albumActivity;
	private final int position;
	
	DiggUserClickListener(AlbumActivity activity,int position)
	{
		albumActivity = activity;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(albumActivity.activity, "album", "diggUsers", "", "");
		Intent intent = new Intent(albumActivity.activity, SpaceActivity.class);
		// uid and nickname both come from the entry at that fixed position.
		intent.putExtra("uid",albumActivity.diggUserList.get(position).get("uid"));
		intent.putExtra("nickname",albumActivity.diggUserList.get(position).get("nickname"));
		albumActivity.activity.startActivity(intent);
		// The left-slide transition is set right after the launch so that it animates this
		// navigation.
		albumActivity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}

}
