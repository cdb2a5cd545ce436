/*
 * Confirms the favorite-delete dialog: it dismisses the dialog and then calls deleteFavorite on
 * the activity, reached through the delete listener's adapter.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final MyFavActivity.FavAdapter.FavDeleteListener dialogHolder;
	ConfirmDeleteListener(MyFavActivity.FavAdapter.FavDeleteListener dialogHolder) {
		this.dialogHolder = dialogHolder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichBtn) {
		dialog.dismiss();
		dialogHolder.adapter.activity.deleteFavorite();
	}
}
