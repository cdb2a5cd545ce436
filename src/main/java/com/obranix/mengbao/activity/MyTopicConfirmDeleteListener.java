/*
 * Dialog click handler that closes the dialog and then, through the delete listener's adapter, has
 * MyTopicActivity start its delete thread.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class MyTopicConfirmDeleteListener implements DialogInterface.OnClickListener {

	final MyTopicActivity.TopicItemAdapter.TopicDeleteListener owner;
	MyTopicConfirmDeleteListener(MyTopicActivity.TopicItemAdapter.TopicDeleteListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.adapter.activity.startDeleteThread();
	}

	
}
