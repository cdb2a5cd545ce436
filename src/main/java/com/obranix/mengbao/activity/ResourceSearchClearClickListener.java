/*
 * Empties the search field and hides the clear button; the text watcher shows that button again on
 * the next edit.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ResourceSearchClearClickListener implements View.OnClickListener{
	final ResourceCatActivity activity;

	ResourceSearchClearClickListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.searchText.setText("");
		this.activity.emptyButton.setVisibility(View.GONE);
	}

}
