/*
 * Has the same effect as NotifyConfirmJsDialogListener: the click confirms the stored JsResult, so
 * the blocked script resumes with true from confirm.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class NotifyConfirmJsDialogListener2 implements DialogInterface.OnClickListener {

	final NotifyActivity.NotifyChromeClient owner;
	private final JsResult result;
	NotifyConfirmJsDialogListener2(NotifyActivity.NotifyChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
