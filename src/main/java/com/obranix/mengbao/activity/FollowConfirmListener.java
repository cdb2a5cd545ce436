package com.obranix.mengbao.activity;

import android.content.DialogInterface;

/**
 * 确认取消关注
 */
class FollowConfirmListener implements DialogInterface.OnClickListener {
	final FollowActivity activity;
	FollowConfirmListener(FollowActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.requestFollow();
	}
}
