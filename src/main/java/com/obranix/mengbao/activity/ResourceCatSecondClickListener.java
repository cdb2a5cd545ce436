/*
 * Forwards a tap straight to ResourceCatActivity.loadCategories, with no tracking or checks of its
 * own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ResourceCatSecondClickListener implements View.OnClickListener{

	final ResourceCatActivity activity;

	ResourceCatSecondClickListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.loadCategories();
	}
}
