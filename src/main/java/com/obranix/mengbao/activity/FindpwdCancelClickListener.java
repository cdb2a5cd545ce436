/*
 * Calls the password activity's resetPassword whenever its view is tapped, despite the
 * cancel-style class name.
 */
package com.obranix.mengbao.activity;

import android.view.View;

class FindpwdCancelClickListener implements View.OnClickListener {
	final FindpwdActivity activity;
	FindpwdCancelClickListener(FindpwdActivity findpwdActivity)
	{
		super();
		this.activity = findpwdActivity;
	}
	@Override
	public void onClick(View v) {
		activity.resetPassword();
	}

}
