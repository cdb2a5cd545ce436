/*
 * Dialog click handler that closes the dialog and then, through the owning delete listener's
 * adapter, asks the activity to start its delete thread.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class MyRequestPsConfirmDeleteListener implements DialogInterface.OnClickListener {

	final MyRequestPsActivity.RequestItemAdapter.RequestDeleteListener owner;
	MyRequestPsConfirmDeleteListener(MyRequestPsActivity.RequestItemAdapter.RequestDeleteListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.adapter.activity.startDeleteThread();
	}

	
}
