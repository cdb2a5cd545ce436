/*
 * Click listener that only hides the activity's filter view and takes no other action.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ResourceSearchClickListener2 implements OnClickListener {

	final SearchResourceActivity activity;
	
	ResourceSearchClickListener2(SearchResourceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is ignored, so any view sharing this listener closes the filter.
		activity.hideFilterView();
	}
	
}
