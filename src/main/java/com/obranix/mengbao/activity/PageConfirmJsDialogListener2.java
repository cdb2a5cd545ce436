/*
 * Behaves exactly like PageConfirmJsDialogListener: a click confirms the stored JsResult, so the
 * page's script resumes as if accepted.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class PageConfirmJsDialogListener2 implements DialogInterface.OnClickListener {

	final PageActivity.PageChromeClient owner;
	private final JsResult result;
	PageConfirmJsDialogListener2(PageActivity.PageChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
