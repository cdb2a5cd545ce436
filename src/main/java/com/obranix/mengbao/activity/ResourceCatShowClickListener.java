/*
 * Makes the search sub-view visible on tap; ResourceCatHideClickListener hides the same view
 * again.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ResourceCatShowClickListener implements View.OnClickListener{
	final ResourceCatActivity activity;

	ResourceCatShowClickListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.searchSubView.setVisibility(View.VISIBLE);
	}

}
