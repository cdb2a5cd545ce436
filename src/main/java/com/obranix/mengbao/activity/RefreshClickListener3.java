/*
 * Click listener that, for any view it is attached to, calls the activity's goBack method.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
	final SpecialActivity activity;

	RefreshClickListener3(SpecialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
