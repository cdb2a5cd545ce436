/*
 * Handles the cancel button of the favorite-delete dialog by only dismissing it, so no delete
 * request is sent.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final MyFavActivity.FavAdapter.FavDeleteListener dialogHolder;
	CancelDeleteListener(MyFavActivity.FavAdapter.FavDeleteListener dialogHolder) {
		this.dialogHolder = dialogHolder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichBtn) {
		dialog.dismiss();
	}
}
