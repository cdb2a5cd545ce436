/*
 * Back button handler for PageActivity; all back behaviour lives in closePage, so changes belong
 * there.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class PageBackClickListener implements View.OnClickListener {

	final PageActivity activity;
	PageBackClickListener(PageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Delegates back navigation to activity.closePage().
		activity.closePage();
	}

}
