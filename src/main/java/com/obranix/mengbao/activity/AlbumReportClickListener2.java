/*
 * Opens PageActivity to report the album comment at the bound position, passing a title and a
 * feedback page URL.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class AlbumReportClickListener2 implements View.OnClickListener {
	final AlbumActivity activity;
	private final int position;

	AlbumReportClickListener2(AlbumActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,
				PageActivity.class);
		intent.putExtra("title", "举报");
		// job, uid and outer_id are appended to the feedback API URL, and outer_id is this
		// comment's comment_id value.
		intent.putExtra("url", AppUtils.buildApiUrl(
				activity.context, "feedback") + "&job=report_album_comment" +
				"&uid=" + AppUtils.getConfig("uid") + "&outer_id=" + activity.commentList.get(position).get("comment_id"));
		activity.startActivity(intent);
		activity.overridePendingTransition(
				R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}
}
