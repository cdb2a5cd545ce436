/*
 * Shows the search sub-view on every focus change, whether the field gains or loses focus, because
 * hasFocus is never checked.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ResourceCatFocusChangeListener implements View.OnFocusChangeListener{
	final ResourceCatActivity activity;

	ResourceCatFocusChangeListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.activity.searchSubView.setVisibility(View.VISIBLE);
	}

}
