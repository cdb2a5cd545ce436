/*
 * Handles a tap on a comment's reply control. It logs a tracking event, wraps the comment at the
 * bound position in a one-element list, and opens SendCommentActivity with that list under the key
 * showItem.
 */
package com.obranix.mengbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class AlbumReplyClickListener implements View.OnClickListener {
	final AlbumActivity activity;
	private final int position;

	AlbumReplyClickListener(AlbumActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		AppUtils.trackEvent(activity.context, "album", "comment", "reply", "");

		List params = new ArrayList();
		params.add(activity.commentList.get(position));
		Bundle bundle = new Bundle();
		// ArrayList is Serializable, so the cast succeeds, and the receiver gets a list holding
		// the comment rather than the bare comment.
		bundle.putSerializable("showItem", (Serializable) params);
		Intent intent = new Intent(activity.context,
				SendCommentActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(
				R.anim.page_move_in_left,
				R.anim.page_move_out_left);
	}
}
