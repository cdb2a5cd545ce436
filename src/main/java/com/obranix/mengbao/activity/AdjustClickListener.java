/*
 * Forwards every tap on its view to the editing activity's toggleToolbar, using the activity
 * passed to the constructor.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class AdjustClickListener implements View.OnClickListener{
	final EditResourceActivity activity;
	AdjustClickListener(EditResourceActivity mengbao)
	{
		super();
		this.activity = mengbao;
	}

	@Override
	public void onClick(View view) {
		activity.toggleToolbar();
	}

}
