/*
 * Submit handler for user search. It hides the sub-panel, stores the typed keyword and reloads the
 * user list.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class UserSubmitClickListener implements OnClickListener {

	final SearchUserActivity activity;
	
	UserSubmitClickListener(SearchUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.searchSubLayout.setVisibility(View.GONE);
		// The keyword must be stored before reloadUsers, because UserSearchTask reads this field,
		// not the edit text.
		this.activity.keyword = this.activity.keywordEditText.getText().toString();
		this.activity.reloadUsers();
	}
}
