/*
 * Starts saving the edited picture by calling the activity's saveResult whenever its view is
 * tapped.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class EditResourceNextClickListener implements View.OnClickListener{
	final EditResourceActivity activity;

	EditResourceNextClickListener(EditResourceActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.saveResult();
	}
}
