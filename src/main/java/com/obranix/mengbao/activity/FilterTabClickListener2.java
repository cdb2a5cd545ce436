/*
 * Switches the editing activity into filter mode whenever its view is tapped.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FilterTabClickListener2 implements View.OnClickListener{

	final EditResourceActivity activity;
	FilterTabClickListener2(EditResourceActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.switchMode("filter");
	}

}
