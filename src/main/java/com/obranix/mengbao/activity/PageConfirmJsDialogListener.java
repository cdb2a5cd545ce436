/*
 * Confirms the stored JsResult when its dialog button is clicked, so the page's JavaScript alert
 * or confirm resumes with a positive answer.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PageConfirmJsDialogListener implements DialogInterface.OnClickListener {

	final PageActivity.PageChromeClient owner;
	private final JsResult result;
	PageConfirmJsDialogListener(PageActivity.PageChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
