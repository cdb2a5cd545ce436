/*
 * Closes the editing page whenever its view is tapped, by calling the activity's closePage.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class EditResourceActionListener implements View.OnClickListener{
	
	final EditResourceActivity activity;
	EditResourceActionListener(EditResourceActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.closePage();
	}
}
