package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

/**
 * Report button in the album header: opens the report page for this album.
 */
class AlbumReportClickListener implements View.OnClickListener {
	final AlbumActivity activity;

	AlbumReportClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, PageActivity.class);
		intent.putExtra("title", "举报");
		intent.putExtra("url", AppUtils.buildApiUrl(activity.activity, "feedback") + "&job=report_album"
				+ "&uid=" + AppUtils.getConfig("uid") + "&outer_id=" + activity.albumId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
	}
}
