/*
 * Click listener for the filter panel's reset button. It logs a "filter_more_reset" event for
 * searchResource, then clears the extra filter choices.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.obranix.mengbao.util.AppUtils;

class ResourceFilterResetListener implements OnClickListener {

	final SearchResourceActivity activity;
	
	ResourceFilterResetListener(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Tracking comes first, so the reset is logged before the selection is cleared.
		AppUtils.trackEvent(activity.hostActivity, "searchResource", "filter_more_reset", "", "");
		activity.clearMoreSelection();
	}
	
}
