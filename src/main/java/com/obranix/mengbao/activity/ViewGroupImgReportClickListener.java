/*
 * Opens PageActivity to report the item shown in ViewGroupImgActivity.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class ViewGroupImgReportClickListener implements View.OnClickListener {
	final ViewGroupImgActivity activity;

	ViewGroupImgReportClickListener(ViewGroupImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.activity, PageActivity.class);
		intent.putExtra("title", "举报");
		// The job value is report_ followed by the activity's reportTag, so the reported kind
		// follows that field, and outer_id is photoId.
		intent.putExtra("url", AppUtils.buildApiUrl(
				activity.activity, "feedback") +
				"&job=report_" + activity.reportTag + "&uid=" + AppUtils.getConfig("uid") + "&outer_id=" + activity.photoId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}
}
