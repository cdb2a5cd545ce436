/*
 * Click listener for the filter panel's confirm button. It logs a "filter_more_confirm" event for
 * searchResource, then applies the extra filter choices.
 */
package com.obranix.mengbao.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.obranix.mengbao.util.AppUtils;

class ResourceFilterConfirmListener implements OnClickListener {

	final SearchResourceActivity activity;

	ResourceFilterConfirmListener(SearchResourceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The event is logged before the selection is applied, so it is recorded even if applying
		// fails.
		AppUtils.trackEvent(activity.hostActivity, "searchResource", "filter_more_confirm", "", "");
		activity.applyMoreSelection();
	}

}
