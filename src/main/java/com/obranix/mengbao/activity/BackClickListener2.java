/*
 * Forwards every tap on its view to the editing activity's toggleView, using the activity passed
 * to the constructor.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	final EditResourceActivity activity;
  
	BackClickListener2(EditResourceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.toggleView();
	}

}
