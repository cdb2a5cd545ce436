/*
 * Back button handler that closes the user search page.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UserBackClickListener implements OnClickListener {

	final SearchUserActivity activity;
	
	UserBackClickListener(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.closePage();		
	}
}
