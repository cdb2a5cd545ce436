/*
 * Clear button handler for the user search input. It empties the text and hides the clear button
 * itself.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UserClearInputListener implements OnClickListener {

	final SearchUserActivity activity;
	
	UserClearInputListener(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.keywordEditText.setText("");
		this.activity.emptyButton.setVisibility(View.GONE);
	}
}
