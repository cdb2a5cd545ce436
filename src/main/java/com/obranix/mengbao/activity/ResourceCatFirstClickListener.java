/*
 * Forwards a tap straight to ResourceCatActivity.exit, with no tracking or checks of its own.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class ResourceCatFirstClickListener implements View.OnClickListener{

	final ResourceCatActivity activity;

	ResourceCatFirstClickListener(ResourceCatActivity resourcecatactivity){
		activity = resourcecatactivity;
	}

	@Override
	public void onClick(View view) {
		this.activity.exit();
	}
}
