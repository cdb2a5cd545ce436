/*
 * Dialog click handler that only closes the dialog, so no delete request is sent and the list
 * stays as it was.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class MyRequestPsDismissListener implements DialogInterface.OnClickListener{

	final MyRequestPsActivity.RequestItemAdapter.RequestDeleteListener owner;
	MyRequestPsDismissListener(MyRequestPsActivity.RequestItemAdapter.RequestDeleteListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
