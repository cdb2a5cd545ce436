/*
 * Click listener that hides the user search sub-panel and empties the keyword input.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UserClearClickListener implements OnClickListener {

	final SearchUserActivity activity;
	
	UserClearClickListener(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.searchSubLayout.setVisibility(View.GONE);
		// Only the edit text is cleared. The stored keyword and the loaded user list are kept.
		this.activity.keywordEditText.setText("");
	}
}
