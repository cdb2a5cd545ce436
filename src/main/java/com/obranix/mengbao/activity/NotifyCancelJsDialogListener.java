/*
 * Dialog click handler for a page's JavaScript dialog: cancels the stored JsResult, which unblocks
 * the script with a negative answer, false from confirm.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class NotifyCancelJsDialogListener implements DialogInterface.OnClickListener {

	final NotifyActivity.NotifyChromeClient owner;
	private final JsResult result;
	NotifyCancelJsDialogListener(NotifyActivity.NotifyChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}

}
