/*
 * Hides the search sub-view with GONE, so it also gives up its layout space;
 * ResourceCatShowClickListener makes it visible again.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ResourceCatHideClickListener implements View.OnClickListener{
	final ResourceCatActivity activity;

	ResourceCatHideClickListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.searchSubView.setVisibility(View.GONE);
	}

}
