/*
 * Dialog click handler for a page's JavaScript alert or confirm: confirms the stored JsResult,
 * letting the waiting script continue with a positive answer.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class NotifyConfirmJsDialogListener implements DialogInterface.OnClickListener {

	final NotifyActivity.NotifyChromeClient owner;
	private final JsResult result;
	NotifyConfirmJsDialogListener(NotifyActivity.NotifyChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
