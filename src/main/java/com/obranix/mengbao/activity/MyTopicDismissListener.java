/*
 * Dialog click handler that only closes the dialog; no delete is started and the list stays as it
 * was.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class MyTopicDismissListener implements DialogInterface.OnClickListener{

	final MyTopicActivity.TopicItemAdapter.TopicDeleteListener owner;
	MyTopicDismissListener(MyTopicActivity.TopicItemAdapter.TopicDeleteListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
