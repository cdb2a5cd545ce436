/*
 * Dialog click handler for a JavaScript dialog from PageActivity's chrome client: cancels the
 * stored JsResult so the script resumes with a negative answer.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PageCancelJsDialogListener implements DialogInterface.OnClickListener {

	final PageActivity.PageChromeClient owner;
	private final JsResult result;
	PageCancelJsDialogListener(PageActivity.PageChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}

}
